/*
 * Marks a validation result whose attribute value is missing, so the held value is null.
 */
package internal.atlaslite.jcce.validation.items;

/**
 * The attribute has no value.
 */
public class ValidationResultValueDoesNotExist
    extends ValidationResultValue
{
    public ValidationResultValueDoesNotExist(AttrDefItem pitem)
    {
        super(pitem, null);
    }
}
