/*
 * Checks AttrDefInteger, which validates one integer attribute value and reports the outcome both
 * as a typed result and as text added to a shared ValidationMessages. The result classes tell
 * apart present and valid, out of range, not an integer, and absent. Messages name the element
 * when a node is given and the namespace prefix when one is set. A default value turns the errors
 * into warnings that name that default. Equality, hash code and toString are checked too.
 */
package internal.atlaslite.jcce.validation.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import internal.atlaslite.jcce.enumerations.Deprecation;
import internal.atlaslite.jcce.enumerations.Required;
import internal.atlaslite.jcce.validation.ValidationMessages;
import internal.atlaslite.jcce.xml.w3c.Namespace;
import internal.atlaslite.jcce.xml.w3c.XMLBase;

import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;

class AttrDefIntegerTest
{
    /**
     * JUnit creates a new test instance for each test, so messages never carry over from one test
     * to the next.
     */
    private final ValidationMessages m_messages = new ValidationMessages();

    /**
     * Wraps a bare element from a new empty DOM document; its name shows up in messages as Element
     * 'syslog'.
     */
    private static XMLBase element(String name) throws Exception
    {
        return new XMLBase(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement(name));
    }

    @Test
    void validatesPresenceFormatAndRange() throws Exception
    {
        AttrDefInteger port = new AttrDefInteger("port", 1, 65535);
        XMLBase node = element("syslog");

        ValidationResultValue valid = port.validate(node, "514", m_messages);
        assertInstanceOf(ValidationResultValueExistsAndValid.class, valid);
        assertEquals("514", valid.getValue().getValue());
        // A valid value adds no message.
        assertTrue(m_messages.getErrors().isEmpty());

        assertInstanceOf(ValidationResultValueExistsButOutOfRange.class, port.validate(node, "70000", m_messages));
        // With a null node the message carries no element prefix.
        assertInstanceOf(ValidationResultValueExistsButInvalid.class, port.validate(null, "abc", m_messages));
        // A missing optional attribute adds no error, so only the two bad values appear in the
        // list below.
        assertInstanceOf(ValidationResultValueDoesNotExist.class, port.validate(null, null, m_messages));
        assertEquals(List.of("Element 'syslog': The attribute 'port' must be a valid integer value between 1 and 65535 (found '70000').",
                             "The attribute 'port' must be a valid integer value (found 'abc')."),
                     m_messages.getErrors());
        assertTrue(m_messages.getWarnings().isEmpty());
    }

    @Test
    void aDefaultValueTurnsErrorsIntoWarnings()
    {
        // defaultValue returns the item, so it chains. The result classes stay the same; only the
        // messages move from errors to warnings.
        AttrDefInteger port = new AttrDefInteger("port", 1, 65535).defaultValue(514);
        assertInstanceOf(ValidationResultValueExistsButOutOfRange.class, port.validate(null, "0", m_messages));
        assertInstanceOf(ValidationResultValueExistsButInvalid.class, port.validate(null, "x", m_messages));
        assertTrue(m_messages.getErrors().isEmpty());
        assertEquals(2, m_messages.getWarnings().size());
        assertEquals("The attribute 'port' must be a valid integer value between 1 and 65535 (found '0'). The default value '514' will be used.",
                     m_messages.getWarnings().get(0));
        assertTrue(m_messages.getWarnings().get(1).endsWith("(found 'x'). The default value '514' will be used."));
    }

    @Test
    void byteSizesPastTheIntRangeAreClampedThenRangeChecked()
    {
        // With allowSuffix and isByteCount, 4G is read as a byte count too large for an int; with
        // no bounds it is expected to be clamped and accepted.
        AttrDefInteger size = new AttrDefInteger("size").allowSuffix().isByteCount();
        assertInstanceOf(ValidationResultValueExistsAndValid.class, size.validate(null, "4G", m_messages));
        AttrDefInteger small = new AttrDefInteger("size", 0, 1_000_000).allowSuffix().isByteCount();
        // Against an upper bound of 1,000,000 the clamped value is out of range, and the message
        // quotes the original text '4G'.
        assertInstanceOf(ValidationResultValueExistsButOutOfRange.class, small.validate(null, "4G", m_messages));
        assertTrue(m_messages.getErrors().get(0).contains("between 0 and 1000000 (found '4G')"));
        // 1kb is accepted, so the suffix matches lower case and may carry a trailing b.
        assertInstanceOf(ValidationResultValueExistsAndValid.class, small.validate(null, "1kb", m_messages));
    }

    @Test
    void namesTheNamespaceAndWarnsOfDeprecation()
    {
        // Namespace, required flag, deprecation and a note that is appended to the deprecation
        // warning.
        AttrDefInteger item = new AttrDefInteger("port", new Namespace("cfg", "urn:x"), Required.REQUIRED,
                                                 Deprecation.DEPRECATED, "Use 'address' instead.");
        // A missing required attribute is an error that names the prefixed cfg:port.
        item.validate(null, null, m_messages);
        assertEquals(List.of("The required integer attribute 'cfg:port' is missing."), m_messages.getErrors());
        // Only a present value triggers the deprecation warning; the missing value above produced
        // none.
        item.validate(null, "1", m_messages);
        assertEquals(List.of("The attribute 'cfg:port' is deprecated. Use 'address' instead."), m_messages.getWarnings());
    }

    @Test
    void equalityAndDescriptionFollowNameNamespaceAndRange()
    {
        AttrDefInteger port = new AttrDefInteger("port", 1, 65535);
        // Bounds given in reverse are treated the same, so (65535, 1) equals (1, 65535); the
        // default value plays no part in equality or the hash code.
        assertEquals(port, new AttrDefInteger("port", 65535, 1).defaultValue(7));
        assertEquals(port.hashCode(), new AttrDefInteger("port", 65535, 1).hashCode());
        assertNotEquals(port, new AttrDefInteger("port", 1, 65534));
        // A namespace makes the items differ, and so does the class: an AttrDefLong with the same
        // name and bounds is not equal.
        assertNotEquals(port, new AttrDefInteger("port", new Namespace("cfg", "urn:x"), Required.OPTIONAL, 1, 65535));
        assertNotEquals(port, new AttrDefLong("port", 1, 65535));
        // toString lists the name, required flag, deprecation and bounds one per line; an item
        // built without them shows OPTIONAL and NOT_DEPRECATED.
        assertEquals("AttrDefInteger: port\n  Required: OPTIONAL\n  Deprecation: NOT_DEPRECATED\n  Min: 1\n  Max: 65535\n",
                     port.toString());
    }
}
