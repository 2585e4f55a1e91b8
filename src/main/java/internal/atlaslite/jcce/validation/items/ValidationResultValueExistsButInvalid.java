package internal.atlaslite.jcce.validation.items;

/**
 * The value is present but cannot be read as the attribute's type.
 */
public class ValidationResultValueExistsButInvalid
    extends ValidationResultValue
{
    public ValidationResultValueExistsButInvalid(AttrDefItem pitem, ValidationValueString pvalue)
    {
        // Keeps the rejected value, so getValue returns it rather than null.
        super(pitem, pvalue);
    }
}
