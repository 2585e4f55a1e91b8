package internal.atlaslite.jcce.enumerations;

/**
 * Whether an attribute must be present.
 */
public enum Required
{
    /** The attribute must be present; a missing one is an error. */
    REQUIRED,

    /** The attribute may be left out. */
    OPTIONAL
}
