package internal.atlaslite.jcce.util;

/**
 * Static helpers for hexadecimal text.
 */
public class HexUtil
{
    /**
     * The upper-case hexadecimal digit of the low four bits of the value.
     */
    public static char toHexChar( int value )
    {
        // The mask lets callers pass shifted or sign-extended values: -1 gives 'F'.
        return "0123456789ABCDEF".charAt( value & 0xF );
    }
}
