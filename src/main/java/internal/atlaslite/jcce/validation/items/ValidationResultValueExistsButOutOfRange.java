package internal.atlaslite.jcce.validation.items;

/**
 * The value is present and readable but outside the allowed range.
 */
public class ValidationResultValueExistsButOutOfRange
    extends ValidationResultValue
{
    public ValidationResultValueExistsButOutOfRange(AttrDefItem pitem, ValidationValueString pvalue)
    {
        // Keeps the out-of-range value, so getValue returns it rather than null.
        super(pitem, pvalue);
    }
}
