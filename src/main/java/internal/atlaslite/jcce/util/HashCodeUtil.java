package internal.atlaslite.jcce.util;

/**
 * Static helpers that fold one value after another into a hash code, starting from a seed.
 */
public class HashCodeUtil
{
    /**
     * The odd prime each running hash is multiplied by before the next value is added.
     */
    private static final int PRIME = 37;


    /**
     * Combines the seed with the object's hash code; a null object counts as 0.
     */
    public static int hash( int seed, Object object )
    {
        return hash( seed, ( null == object ? 0 : object.hashCode() ) );
    }


    /**
     * Combines the seed with the value.
     */
    public static int hash( int seed, int value )
    {
        // Overflow wraps silently, as hash codes may. Seed 17 with value 5 gives 37 × 17 + 5 =
        // 634.
        return ( PRIME * seed ) + value;
    }


    /**
     * Combines the seed with both halves of the value.
     */
    public static int hash( int seed, long value )
    {
        // Long.hashCode XORs the upper and lower 32 bits, so both halves affect the result.
        return hash( seed, Long.hashCode( value ) );
    }
}
