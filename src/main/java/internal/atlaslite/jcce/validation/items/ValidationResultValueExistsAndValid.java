package internal.atlaslite.jcce.validation.items;

/**
 * The value is present and valid.
 */
public class ValidationResultValueExistsAndValid
    extends ValidationResultValue
{
    public ValidationResultValueExistsAndValid(AttrDefItem pitem, ValidationValueString pvalue)
    {
        // Carries the accepted value so callers can read what passed.
        super(pitem, pvalue);
    }
}
