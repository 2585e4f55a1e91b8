/*
 * Checks ObjectUtil's null-aware comparison and equality, and its reflective copy through a public
 * copy constructor, including how copy failures are wrapped.
 */
package internal.atlaslite.jcce.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import internal.atlaslite.jcce.exception.CoreReflectionException;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ObjectUtilTest
{
    /**
     * Public and static so reflection can reach the copy constructor; that constructor throws on a
     * null value so a failure inside it can be provoked.
     */
    public static class Copyable
    {
        final String m_value;

        public Copyable( String value ) { m_value = value; }

        public Copyable( Copyable other )
        {
            if ( null == other.m_value ) { throw new IllegalArgumentException( "no value" ); }
            m_value = other.m_value;
        }
    }

    @Test
    void compareSortsNullsLast()
    {
        // Nulls sort after every non-null value, and two nulls compare equal.
        List<String> list = new ArrayList<>( Arrays.asList( null, "b", "a" ) );
        list.sort( ObjectUtil::compare );
        assertEquals( Arrays.asList( "a", "b", null ), list );
        assertEquals( 0, ObjectUtil.compare( null, null ) );
    }

    @Test
    void areReferencesEqualFallsBackToEquals()
    {
        assertTrue( ObjectUtil.areReferencesEqual( null, null ) );
        assertFalse( ObjectUtil.areReferencesEqual( "a", null ) );
        assertFalse( ObjectUtil.areReferencesEqual( null, "a" ) );
        // new String gives a distinct reference, so true here shows that equals decides once the
        // references differ.
        assertTrue( ObjectUtil.areReferencesEqual( new String( "a" ), "a" ) );
    }

    @Test
    void copyOfUsesThePublicCopyConstructor() throws Exception
    {
        Copyable original = new Copyable( "v" );
        Copyable copy = ObjectUtil.copyOf( original );
        assertNotSame( original, copy );
        assertEquals( "v", copy.m_value );
        // A null argument returns null rather than throwing.
        assertNull( ObjectUtil.copyOf( null ) );
    }

    @Test
    void copyOfWrapsEveryFailureWithItsCause()
    {
        // StringBuilder declares no constructor whose parameter type is exactly StringBuilder, so
        // the lookup fails and NoSuchMethodException becomes the cause.
        CoreReflectionException missing =
            assertThrows( CoreReflectionException.class, () -> ObjectUtil.copyOf( new StringBuilder( "x" ) ) );
        assertInstanceOf( NoSuchMethodException.class, missing.getCause() );

        // The (String) cast selects the value constructor; the copy constructor then throws, which
        // reflection reports as InvocationTargetException, kept as the cause.
        CoreReflectionException failing =
            assertThrows( CoreReflectionException.class, () -> ObjectUtil.copyOf( new Copyable( (String) null ) ) );
        assertInstanceOf( InvocationTargetException.class, failing.getCause() );
    }
}
