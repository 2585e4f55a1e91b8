package internal.atlaslite.jcce.util;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers for collections and maps.
 */
public class CollectionUtil
{
    /**
     * True when the collection is null or holds no element.
     */
    public static boolean isEmpty( Collection<?> collection )
    {
        return ( null == collection || collection.isEmpty() );
    }


    /**
     * True when the map is null or holds no entry.
     */
    public static boolean isEmpty( Map<?, ?> map )
    {
        return ( null == map || map.isEmpty() );
    }


    /**
     * The initial capacity of a HashSet or HashMap that holds expectedSize elements at the default
     * load factor of 0.75 without rehashing.
     */
    public static int getHashInitialCapacity( int expectedSize )
    {
        // Rounding up keeps the size under the threshold. For 12 elements it gives 16, and 16 ×
        // 0.75 = 12.
        return (int) Math.ceil( expectedSize / 0.75 );
    }


    /**
     * An immutable map entry of the key and value, either of which may be null.
     */
    public static <K, V> Map.Entry<K, V> newEntry( K key, V value )
    {
        return new AbstractMap.SimpleImmutableEntry<K, V>( key, value );
    }


    /**
     * An unmodifiable HashMap of the given entries; a later entry replaces an earlier one of the
     * same key.
     */
    @SafeVarargs
    public static <K, V> Map<K, V> finalHashMap( Map.Entry<? extends K, ? extends V>... entries )
    {
        // Sized for all entries, so filling it never rehashes, even with duplicate keys.
        Map<K, V> map = new HashMap<K, V>( getHashInitialCapacity( entries.length ) );
        for ( Map.Entry<? extends K, ? extends V> entry : entries )
        {
            // HashMap allows a null key and null values, and put makes the later of two equal keys
            // win.
            map.put( entry.getKey(), entry.getValue() );
        }
        // Only this view escapes, so the map cannot be changed after it is returned.
        return Collections.unmodifiableMap( map );
    }
}
