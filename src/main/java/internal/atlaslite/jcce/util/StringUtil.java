package internal.atlaslite.jcce.util;

import java.util.Comparator;

/**
 * Static helpers for strings: definedness, null-safe comparison, code points, area removal and
 * labelled lines.
 */
public class StringUtil
{
    /**
     * Orders strings without regard to case, null first, so a {@code TreeSet} built with it finds
     * "ERROR" and "error" as the same value and answers a lookup of null with false.
     */
    public static final Comparator<String> CS_CASE_IGNORE_COMPARATOR =
        Comparator.nullsFirst( String.CASE_INSENSITIVE_ORDER );

    /**
     * The text written once per indent level by {@link #toString(StringBuilder, String, Object, int)}.
     */
    private static final String INDENT = "  ";


    /**
     * True when the text is not null and holds at least one character.
     */
    public static boolean isDefined( CharSequence text )
    {
        return ( null != text && text.length() > 0 );
    }


    /**
     * Returns null for null or the empty string, else the string itself.
     */
    public static String notEmpty( String text )
    {
        // It collapses "" into null, so callers test only for null.
        return ( isDefined( text ) ? text : null );
    }


    /**
     * True when both are null or the same reference; one null is false; otherwise equality comes
     * from {@link String#equals(Object)}.
     */
    public static boolean areReferencesEqual( String str1, String str2 )
    {
        return ObjectUtil.areReferencesEqual( str1, str2 );
    }


    /**
     * As {@link #areReferencesEqual(String, String)}, but the final comparison ignores case.
     */
    public static boolean areReferencesEqualIgnoreCase( String str1, String str2 )
    {
        // Same reference covers both null as well.
        if ( str1 == str2 ) { return true ; }

        // Exactly one null is unequal, and the null check keeps equalsIgnoreCase from being called
        // on null.
        if ( null == str1 || null == str2 ) { return false ; }

        return str1.equalsIgnoreCase( str2 );
    }


    /**
     * The Unicode code points of the text in order; a surrogate pair counts as one code point.
     */
    public static Iterable<Integer> codePoints( String text )
    {
        // Each iterator() call starts a fresh stream, so the Iterable can be looped more than
        // once. A null text throws only when iteration starts.
        return () -> text.codePoints().iterator();
    }


    /**
     * Removes every area that runs from a start marker through the next end marker, both markers
     * included; a start marker with no end marker after it removes the rest of the text.
     */
    public static String removeBoundedAreas( String text, String start, String end )
    {
        StringBuilder sb = new StringBuilder( text.length() );
        int from = 0;
        // Start markers are searched only after the last area's end marker, so a marker inside a
        // removed area is never seen.
        int areaStart = text.indexOf( start );
        while ( -1 != areaStart )
        {
            sb.append( text, from, areaStart );
            int areaEnd = text.indexOf( end, areaStart + start.length() );
            if ( -1 == areaEnd )
            {
                // An unterminated area removes everything from its start marker on.
                return sb.toString();
            }
            from = areaEnd + end.length();
            areaStart = text.indexOf( start, from );
        }
        return sb.append( text, from, text.length() ).toString();
    }


    /**
     * Appends one line: the indent, the label, ": ", the value and a newline.
     *
     * @return sb, for chaining
     */
    public static StringBuilder toString( StringBuilder sb, String label, Object value, int indent )
    {
        for ( int i = 0; i < indent; i++ )
        {
            sb.append( INDENT );
        }
        // StringBuilder.append(Object) writes "null" for a null value.
        return sb.append( label ).append( ": " ).append( value ).append( '\n' );
    }
}
