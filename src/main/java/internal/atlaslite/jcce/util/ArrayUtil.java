package internal.atlaslite.jcce.util;

/**
 * Static helpers for arrays.
 */
public class ArrayUtil
{
    /**
     * True when the array is null or has length 0.
     */
    public static boolean isEmpty( byte[] array )
    {
        // Null counts as empty, so callers need no separate null check.
        return ( null == array || 0 == array.length );
    }
}
