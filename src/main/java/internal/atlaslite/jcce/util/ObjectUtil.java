package internal.atlaslite.jcce.util;

import internal.atlaslite.jcce.exception.CoreReflectionException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ObjectUtil
{
    /**
     * True when both are null or the same reference; otherwise equality comes from obj1.equals.
     */
    public static boolean areReferencesEqual(Object obj1, Object obj2)
    {
        if ( obj1 == obj2 ) { return true ; }

        if ( null == obj1  || null == obj2 ) { return false ; }

        return obj1.equals(obj2);
    }


    /**
     * Nulls sort after all non-null values: compare(null, "a") gives 1 and compare("a", null)
     * gives -1; two nulls are equal.
     */
    public static <T extends Comparable<? super T>> int compare(T x, T y)
    {
        if ( x == null )
        {
            return ( y == null ? 0 : 1 );
        }
        else if ( y == null )
        {
            return -1;
        }
        else
        {
            return x.compareTo(y);
        }
    }


    /**
     * Returns only a marker of whether the object is null, never its contents.
     */
    public static String toNullOrNotNull(Object object)
    {
        return ( null == object ? "null" : "not-null" );
    }


    public static String toClassName(Object object)
    {
        if ( null == object ) { return "null" ; }

        return object.getClass().getName();
    }


    public static String toSimpleClassName(Object object)
    {
        if ( null == object ) { return "null" ; }

        return object.getClass().getSimpleName();
    }


    /**
     * Attempts to create a copy of the given object via {@link Class#getConstructor(java.lang.Class[])} and
     * {@link Constructor#newInstance(java.lang.Object[])} passing the instance itself.  If the copy constructor does
     * not exist or fails, then an exception is thrown.  If the given <code>object</code> is <code>null</code>, then
     * <code>null</code> is returned.
     *
     * @param object
     *        The object to copy.
     * @return a copy of the given instance or <code>null</code> if the given object is <code>null</code>
     * @param <T>
     *        The type of object.
     * @throws CoreReflectionException
     *         if we could not return a copy of the object
     */
    @SuppressWarnings("unchecked")
	public static <T> T copyOf( final T object ) throws CoreReflectionException
    {
        // SHORT-CIRCUIT FOR NULL
        if ( object == null )
        {
            return null;
        }

        Class<?> clazz = object.getClass();
        try
        {
            // getConstructor finds only a public constructor whose single parameter type is
            // exactly the runtime class; one declared on a supertype or taking an interface is not
            // found. A subclass instance therefore needs its own such constructor.
            Constructor<T> copyConstructor = (Constructor<T>) clazz.getConstructor( clazz );
            return copyConstructor.newInstance( object );
        }
        catch ( NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException |
            IllegalArgumentException | InvocationTargetException e )
        {
            // Every reflection failure, including an exception thrown inside the copy constructor,
            // is wrapped in one exception type with the cause kept.
            throw new CoreReflectionException( "Unable to make copy of " + clazz.getName() + " instance.", e );
        }
    }
}
