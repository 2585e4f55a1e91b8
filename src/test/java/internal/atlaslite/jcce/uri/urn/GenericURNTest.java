/*
 * Checks how GenericURN splits a URN into NID, NSS, r-component, q-component and fragment,
 * decoding percent escapes on read and encoding values on print. Parts parsed from text print back
 * as their original literal, while values given to setters are encoded. The q-component can also
 * be edited as form fields. A URN built by copying another must stay independent of it.
 */
package internal.atlaslite.jcce.uri.urn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class GenericURNTest {
    /**
     * '?+' starts the r-component, '?=' the q-component and '#' the fragment; %2F and %20 in the
     * NSS decode to '/' and a space.
     */
    private static final String LITERAL = "urn:example:a%2Fb%20c?+res=1?=x=1&y=two#frag";

    @Test
    void parsesEveryPartAndPrintsTheLiteralBack() {
        GenericURN urn = new GenericURN(LITERAL);
        assertEquals("example", urn.getNID());
        assertEquals("a/b c", urn.getNSS());
        assertEquals("res=1", urn.getRComponent());
        // The raw r-component is the text as parsed, which here matches the decoded one.
        assertEquals("res=1", urn.getRawRComponent());
        assertEquals("x=1&y=two", urn.getQComponent());
        assertEquals("frag", urn.getFragment());
        // Printing returns the exact parsed literal, escapes included.
        assertEquals(LITERAL, urn.toString());
    }

    @Test
    void plainValuesSetByTheSettersAreEncodedWhenPrinted() {
        GenericURN urn = new GenericURN("urn:example:x");
        urn.setNSS("a b/c");
        urn.setRComponent("x?+y");
        urn.setQComponent("q?=1");
        urn.setFragment("f g");
        // Each part is encoded by its own rules: a space becomes %20 everywhere and '/' stays in
        // the NSS. The '+' and '=' that follow '?' are escaped so that '?+' and '?=' cannot
        // reappear inside a value.
        assertEquals("urn:example:a%20b/c?+x?%2By?=q?%3D1#f%20g", urn.toString());
        assertEquals("x?+y", urn.getRComponent());
        // A value set through the setter leaves no raw r-component, so getRawRComponent returns
        // null.
        assertNull(urn.getRawRComponent());
    }

    @Test
    void formFieldsAreEncodedSoTheirDelimitersSurvive() {
        GenericURN urn = new GenericURN("urn:example:x");
        urn.getFormQComponent().add("k", "v&w");
        // A field value containing '&' is escaped to %26 on print, while getQComponent shows the
        // decoded text.
        assertEquals("urn:example:x?=k=v%26w", urn.toString());
        assertEquals("k=v&w", urn.getQComponent());

        GenericURN parsed = new GenericURN("urn:example:x?=a=1%3D2&b");
        parsed.getFormQComponent().add("c+d", "3");
        // Fields that were parsed keep their escapes when printed, and the new key's '+' becomes
        // %2B.
        assertEquals("a=1=2&b&c+d=3", parsed.getQComponent());
        assertEquals("urn:example:x?=a=1%3D2&b&c%2Bd=3", parsed.toString());
    }

    @Test
    void copySharesNoComponentWithTheOriginal() {
        GenericURN original = new GenericURN(LITERAL);
        GenericURN copy = new GenericURN(original);
        assertEquals(original.getNID(), copy.getNID());
        assertEquals(original.getNSS(), copy.getNSS());
        assertEquals(original.getRComponent(), copy.getRComponent());
        assertEquals(original.getQComponent(), copy.getQComponent());
        assertEquals(original.getFragment(), copy.getFragment());

        // Changing the copy's form fields and fragment must leave the original unchanged.
        copy.getFormQComponent().add("z", "9");
        copy.setFragment("other");
        assertEquals("x=1&y=two", original.getQComponent());
        assertEquals("frag", original.getFragment());
        assertEquals("x=1&y=two&z=9", copy.getQComponent());
    }

    @Test
    void anythingButAUrnLeavesEveryPartNull() {
        // A different scheme, a URN with no NSS, null and a misspelled scheme each leave every
        // part null instead of throwing.
        for (String text : new String[] {"http://x", "urn:onlynid", null, "ur:x:y"}) {
            GenericURN urn = new GenericURN(text);
            assertNull(urn.getNID(), text);
            assertNull(urn.getNSS(), text);
            assertNull(urn.getQComponent(), text);
            assertNull(urn.getFragment(), text);
        }
    }

    @Test
    void fragmentDirectlyAfterTheRComponentEndsIt() {
        // The scheme matches without regard to case, and '#' ends the r-component even when no
        // q-component follows.
        GenericURN urn = new GenericURN("URN:ex:nss?+r#f");
        assertEquals("r", urn.getRComponent());
        assertNull(urn.getQComponent());
        assertEquals("f", urn.getFragment());
    }
}
