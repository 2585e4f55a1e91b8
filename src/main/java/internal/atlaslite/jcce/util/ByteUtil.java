package internal.atlaslite.jcce.util;

import java.util.regex.Pattern;

/**
 * Static helpers for byte sizes.
 */
public class ByteUtil
{
    /**
     * An optional leading minus, digits, and an optional unit letter K, M, G or T in either case,
     * which may be followed by B.
     */
    private static final Pattern SUFFIXED_SIZE_PATTERN = Pattern.compile( "(-?[0-9]+)(?:([kKmMgGtT])[bB]?)?" );


    /**
     * Parses a byte size: K, M, G and T (optionally followed by B) multiply by 1024, 1024², 1024³
     * and 1024⁴, so "10K" gives 10,240; anything else, or a result past the long range, gives
     * defaultValue.
     */
    public static long fromSuffixedSize( String text, long defaultValue )
    {
        // Base 1024 through the shared parser. A B is accepted only after a unit, so "10KB" gives
        // 10,240 but "10B" gives defaultValue.
        return NumberUtil.fromSuffixed( SUFFIXED_SIZE_PATTERN, text, 1024L, defaultValue );
    }
}
