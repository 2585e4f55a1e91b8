package internal.atlaslite.jcce.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers for parsing numbers.
 */
public class NumberUtil
{
    /**
     * An optional leading minus, digits, and an optional unit letter K, M, G or T in either case.
     */
    private static final Pattern SUFFIXED_UNITS_PATTERN = Pattern.compile( "(-?[0-9]+)([kKmMgGtT])?" );


    /**
     * The decimal long of the text, or defaultValue when the text is not one.
     */
    public static long parseLong( String text, long defaultValue )
    {
        try
        {
            // A null text throws NumberFormatException too, so null also gives defaultValue.
            return Long.parseLong( text );
        }
        catch ( NumberFormatException e )
        {
            return defaultValue;
        }
    }


    /**
     * Parses digits with an optional unit suffix: K, M, G and T multiply by 1000, 1000², 1000³ and
     * 1000⁴, so "3K" gives 3,000; anything else, or a result past the long range, gives
     * defaultValue.
     */
    public static long fromSuffixedUnits( String text, long defaultValue )
    {
        return fromSuffixed( SUFFIXED_UNITS_PATTERN, text, 1000L, defaultValue );
    }


    /**
     * Matches the text against the pattern (group 1 the signed digits, group 2 the unit letter, if
     * any) and multiplies the digits by base once per step of the unit (K one step to T four).
     */
    static long fromSuffixed( Pattern pattern, String text, long base, long defaultValue )
    {
        if ( null == text )
        {
            return defaultValue;
        }

        Matcher m = pattern.matcher( text );
        if ( !m.matches() )
        {
            return defaultValue;
        }

        try
        {
            // Digits past the long range throw NumberFormatException and give defaultValue. The
            // minus sign is kept, so "-3K" gives -3,000.
            long value = Long.parseLong( m.group( 1 ) );
            if ( null != m.group( 2 ) )
            {
                // K is at index 0, so steps run 1 for K to 4 for T. Lower-case units are folded
                // first.
                int steps = "KMGT".indexOf( Character.toUpperCase( m.group( 2 ).charAt( 0 ) ) ) + 1;
                for ( int i = 0; i < steps; i++ )
                {
                    // multiplyExact throws on overflow instead of wrapping. "10000000T" in base
                    // 1000 is 10^19 and gives defaultValue.
                    value = Math.multiplyExact( value, base );
                }
            }
            return value;
        }
        catch ( NumberFormatException | ArithmeticException e )
        {
            return defaultValue;
        }
    }
}
