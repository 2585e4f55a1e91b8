package internal.atlaslite.jcce.validation.items;

/**
 * An attribute value as the text it was given in.
 */
public class ValidationValueString
{
    /** The text of the value. */
    private final String m_value;

    public ValidationValueString(String pstrValue)
    {
        // The text is stored as given, neither trimmed nor parsed here.
        m_value = pstrValue;
    }

    public String getValue()
    {
        return m_value;
    }
}
