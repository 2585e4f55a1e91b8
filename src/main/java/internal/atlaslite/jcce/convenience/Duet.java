package internal.atlaslite.jcce.convenience;

import internal.atlaslite.jcce.util.HashCodeUtil;
import internal.atlaslite.jcce.util.ObjectUtil;

/**
 * An immutable pair of two values, either of which may be null.
 */
public class Duet<A, B>
{
    /** The first value. */
    private final A m_first;

    /** The second value. */
    private final B m_second;

    public Duet( A first, B second )
    {
        m_first = first;
        m_second = second;
    }

    public A getFirst() { return m_first; }

    public B getSecond() { return m_second; }

    /**
     * Two duets are equal when both their first and their second values are equal (or both null).
     */
    @Override
    public boolean equals( Object obj )
    {
        // A null argument fails instanceof, so equals(null) is false. Type arguments are not
        // checked, only the two values.
        if ( !( obj instanceof Duet ) ) { return false ; }

        Duet<?, ?> other = (Duet<?, ?>) obj;
        return ObjectUtil.areReferencesEqual( m_first, other.m_first ) &&
            ObjectUtil.areReferencesEqual( m_second, other.m_second );
    }

    @Override
    public int hashCode()
    {
        // The hash is seeded with 17 and combines first, then second. These are the same two
        // fields that equals compares.
        return HashCodeUtil.hash( HashCodeUtil.hash( 17, m_first ), m_second );
    }
}
