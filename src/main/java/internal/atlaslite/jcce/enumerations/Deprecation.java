package internal.atlaslite.jcce.enumerations;

/**
 * Whether an attribute is deprecated.
 */
public enum Deprecation
{
    /** The attribute is current. */
    NOT_DEPRECATED,

    /** The attribute is deprecated; a present one draws a warning. */
    DEPRECATED
}
