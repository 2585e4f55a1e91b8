package internal.atlaslite.jcce.validation.items;

/**
 * The outcome of validating one attribute value; the subclass tells which outcome.
 */
public abstract class ValidationResultValue
{
    /** The definition the value was validated against. */
    private final AttrDefItem m_item;

    /** The value, or null when there was none. */
    private final ValidationValueString m_value;

    /**
     * The subclass passed in sets the outcome. DoesNotExist passes null for the value, and the
     * others pass the value they were given.
     */
    protected ValidationResultValue(AttrDefItem pitem, ValidationValueString pvalue)
    {
        m_item  = pitem;
        m_value = pvalue;
    }

    public AttrDefItem getItem()
    {
        return m_item;
    }

    public ValidationValueString getValue()
    {
        return m_value;
    }
}
