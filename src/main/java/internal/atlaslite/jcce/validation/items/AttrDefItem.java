package internal.atlaslite.jcce.validation.items;

import internal.atlaslite.jcce.enumerations.Deprecation;
import internal.atlaslite.jcce.enumerations.Required;
import internal.atlaslite.jcce.util.HashCodeUtil;
import internal.atlaslite.jcce.util.ObjectUtil;
import internal.atlaslite.jcce.util.StringUtil;
import internal.atlaslite.jcce.validation.ValidationMessages;
import internal.atlaslite.jcce.xml.w3c.Namespace;
import internal.atlaslite.jcce.xml.w3c.XMLBase;

/**
 * Base of the attribute definitions: the attribute's name and namespace, whether it is required
 * and whether it is deprecated.
 */
public abstract class AttrDefItem
{
// constants =================================================================

    /** The message format string to use when a deprecated attribute is present. */
    private final static String MSG_DEPRECATED_ATTR = "The attribute ''{0}'' is deprecated.";

// attributes ================================================================

    /** The attribute name. */
    private final String m_name;

    /** The attribute namespace. */
    private final Namespace m_namespace;

    /** Whether the attribute must be present. */
    private final Required m_required;

    /** Whether the attribute is deprecated. */
    private final Deprecation m_deprecation;

    /** The description added to the deprecation warning, or null. */
    private final String m_description;

// constructors ==============================================================

    /**
     * @param pstrName       the name of the attribute
     * @param pnamespace     the attribute namespace
     * @param penumRequired  whether the attribute is optional or required
     * @param penumDeprecate the deprecation state of the attribute
     * @param pstrDesc       the description for use when deprecated, or null
     */
    protected AttrDefItem(String      pstrName,
                          Namespace   pnamespace,
                          Required    penumRequired,
                          Deprecation penumDeprecate,
                          String      pstrDesc)
    {
        m_name        = pstrName;
        m_namespace   = pnamespace;
        m_required    = penumRequired;
        m_deprecation = penumDeprecate;
        m_description = pstrDesc;
    }

// accessing =================================================================

    public String getName()
    {
        return m_name;
    }

    public Namespace getNamespace()
    {
        return m_namespace;
    }

// validating ================================================================

    /**
     * Checks presence: a null value is missing (an error when the attribute is required); a
     * present value of a deprecated attribute draws a warning. Subclasses check the value itself.
     *
     * @param pnode         the element the attribute belongs to, or null
     * @param pstrAttrValue the attribute value, or null when it is missing
     * @param pmessages     receives the errors and warnings
     *
     * @return ValidationResultValueDoesNotExist for a missing value, else
     *         ValidationResultValueExistsAndValid
     */
    public ValidationResultValue validate(XMLBase            pnode,
                                          String             pstrAttrValue,
                                          ValidationMessages pmessages)
    {
        // A null value counts as missing; only a required attribute turns that into an error, and
        // an optional one returns quietly.
        if (pstrAttrValue == null)
        {
            if (m_required == Required.REQUIRED)
            {
                // The format gets the qualified name as {0} and a null value, so a {1} in it would
                // print "null".
                addError(pnode,
                         pmessages,
                         ValidationEngine.createMessageAttrNameAndValue(getMissingRequiredAttributeFormatString(),
                                                                        getNamespace(),
                                                                        getName(),
                                                                        null));
            }

            // A missing deprecated attribute draws no warning, because the deprecation check below
            // is reached only with a value.
            return new ValidationResultValueDoesNotExist(this);
        }

        // Any non-null text, the empty string included, counts as present here and can draw the
        // warning.
        if (m_deprecation == Deprecation.DEPRECATED)
        {
            // The doubled quotes in the format print as single quotes, e.g. "The attribute 'xs:id'
            // is deprecated." for prefix "xs" and name "id".
            String strWarning = ValidationEngine.createMessageAttrNameAndValue(MSG_DEPRECATED_ATTR,
                                                                               getNamespace(),
                                                                               getName(),
                                                                               pstrAttrValue);

            // The description follows after one space, and only when defined. Warnings go straight
            // to pmessages, so unlike errors they carry no element name.
            pmessages.addWarning(StringUtil.isDefined(m_description) ? strWarning + ' ' + m_description : strWarning);
        }

        // The text is wrapped unchanged; this base class reports every present value as valid.
        return new ValidationResultValueExistsAndValid(this, new ValidationValueString(pstrAttrValue));
    }

    /**
     * @return the message format of the error for a missing required attribute; {0} is the name
     */
    public abstract String getMissingRequiredAttributeFormatString();

    /**
     * Adds the error, naming the element when a node is given.
     */
    protected void addError(XMLBase pnode, ValidationMessages pmessages, String pstrMessage)
    {
        // Both the node and its element may be null, and then the message goes out without the
        // "Element 'tag': " lead.
        if ((pnode != null) && (pnode.getElement() != null))
        {
            pstrMessage = "Element '" + pnode.getElement().getTagName() + "': " + pstrMessage;
        }

        pmessages.addError(pstrMessage);
    }

// overridden methods ========================================================

    @Override
    public int hashCode()
    {
        // This hashes the same four fields that equals compares. The description is left out of
        // both, so items that differ only in it are equal and hash alike.
        return HashCodeUtil.hash(HashCodeUtil.hash(HashCodeUtil.hash(HashCodeUtil.hash(17, m_name), m_namespace),
                                                   m_required),
                                 m_deprecation);
    }

    /**
     * Equal when name, namespace, required state and deprecation are.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof AttrDefItem))
        {
            return false;
        }

        AttrDefItem item = (AttrDefItem)obj;

        // Required and deprecation are enum constants, so == compares them.
        return ObjectUtil.areReferencesEqual(m_name, item.m_name) &&
               ObjectUtil.areReferencesEqual(m_namespace, item.m_namespace) &&
               (m_required == item.m_required) &&
               (m_deprecation == item.m_deprecation);
    }

// formatting ================================================================

    /**
     * Writes the item's own lines at the indent; subclasses add theirs one level deeper.
     *
     * @return buffer, for chaining
     */
    public StringBuilder buildString(StringBuilder buffer,
                                     int           indent)
    {
        // The header line holds the class's simple name and the qualified attribute name, e.g.
        // "xs:id".
        StringUtil.toString(buffer, getClass().getSimpleName(), ValidationEngine.qualifiedName(getNamespace(), getName()), indent);
        StringUtil.toString(buffer, "Required", m_required, indent + 1);
        return StringUtil.toString(buffer, "Deprecation", m_deprecation, indent + 1);
    }

    @Override
    public String toString()
    {
        // The top level starts at indent 0, so the Required and Deprecation lines sit at indent 1.
        return buildString(new StringBuilder(), 0).toString();
    }
}
