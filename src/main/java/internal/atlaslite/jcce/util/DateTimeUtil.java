package internal.atlaslite.jcce.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The DateTimeUtil class features static utility methods for converting and comparing date/time data.
 */
public class DateTimeUtil
{
    /**
     * The Greenwich Mean Time (GMT) TimeZone instance for the requested {@code "GMT"} TimeZone ID.
     */
    public static final TimeZone GMT = TimeZone.getTimeZone( "GMT" );


    /**
     * The Coordinated Universal Time (UTC) TimeZone instance for the requested {@code "UTC"} TimeZone ID.
     */
    public static final TimeZone UTC = TimeZone.getTimeZone( "UTC" );


    /**
     * The number of hours in one standard day.
     */
    public static final long HOURS_ONE_DAY = 24;

    /**
     * The number of days in one standard week.
     */
    public static final long DAYS_ONE_WEEK = 7;

    /**
     * The number of days in one common month.
     */
    public static final long DAYS_ONE_MONTH = 30;


    /**
     * The number of days in one standard, non leap year.
     */
    public static final long DAYS_ONE_YEAR = 365;

    /**
     * The number of weeks in one full year.
     */
    public static final long WEEKS_ONE_YEAR = 52;

    /**
     * The number of years in one century.
     */
    public static final long YEARS_ONE_CENTURY = 100;

    /**
     * The number of centuries in one millennium.
     */
    public static final long CENTURY_ONE_MILLENIUM = 10;


    /**
     * The number of nanoseconds in one second.
     */
    public static final long NANOSECONDS_ONE_SECOND = 1_000_000_000L;


    /**
     * The number of nanoseconds in one millisecond.
     */
    public static final long NANOSECONDS_ONE_MILLISECOND = 1_000_000L;


    /**
     * The number of nanoseconds in one microsecond.
     */
    public static final long NANOSECONDS_ONE_MICROSECOND = 1_000L;


    /**
     * The number of nanoseconds in one minute: {@code 60,000,000,000}
     */
    public static final long NANOSECONDS_ONE_MINUTE = NANOSECONDS_ONE_SECOND * 60;


    /**
     * The number of nanoseconds in one hour: {@code 3,600,000,000,000}
     */
    public static final long NANOSECONDS_ONE_HOUR = NANOSECONDS_ONE_SECOND * 3_600;


    /**
     * The number of nanoseconds in one day: {@code 86,400,000,000,000}
     */
    public static final long NANOSECONDS_ONE_DAY = NANOSECONDS_ONE_SECOND * 86_400;


    /**
     * The number of microseconds in one second.
     */
    public static final long MICROSECONDS_ONE_SECOND = 1_000_000L;


    /**
     * The number of milliseconds in one second.  This also serves as the timestamp multiplication factor to change
     * seconds or milliseconds to milliseconds.  See {@link #secondsOrMillisToMillis(long, long)}.
     */
    public static final long MILLISECONDS_MULTIPLIER = 1_000L;

    /**
     * A constant value of 1 milliseconds.
     */
    public static final long MILLISECONDS_ONE = 1;

    /**
     * A constant value of 5 milliseconds.
     */
    public static final long MILLISECONDS_FIVE = 5;

    /**
     * A constant value of 10 milliseconds.
     */
    public static final long MILLISECONDS_TEN = 10;

    /**
     * A constant value of 20 milliseconds.
     */
    public static final long MILLISECONDS_TWENTY = 20;

    /**
     * A constant value of 100 milliseconds.
     */
    public static final long MILLISECONDS_ONEHUNDRED = 100;

    /**
     * A constant value of 500 milliseconds.
     */
    public static final long MILLISECONDS_FIVEHUNDRED = 500;

    /**
     * The number of milliseconds in one second.
     */
    public static final long MILLISECONDS_ONE_SECOND = 1_000;

    /**
     * The number of milliseconds in two second.
     */
    public static final long MILLISECONDS_TWO_SECONDS = 2_000;

    /**
     * The number of milliseconds in five seconds.
     */
    public static final long MILLISECONDS_FIVE_SECONDS = 5_000;

    /**
     * The number of milliseconds in ten seconds.
     */
    public static final long MILLISECONDS_TEN_SECONDS = 10_000;

    /**
     * The number of milliseconds in fifteen seconds.
     */
    public static final long MILLISECONDS_FIFTEEN_SECONDS = 15_000;

    /**
     * The number of milliseconds in twenty seconds.
     */
    public static final long MILLISECONDS_TWENTY_SECONDS = 20_000;

    /**
     * The number of milliseconds in thirty seconds.
     */
    public static final long MILLISECONDS_THIRTY_SECONDS = 30_000;

    /**
     * The number of milliseconds in fourty seconds.
     */
    public static final long MILLISECONDS_FOURTY_SECONDS = 40_000;

    /**
     * The number of milliseconds in fifty seconds.
     */
    public static final long MILLISECONDS_FIFTY_SECONDS = 50_000;


    /**
     * The number of milliseconds in one minute.
     */
    public static final long MILLISECONDS_ONE_MINUTE = 1_000 * 60;


    /**
     * The number of milliseconds in two minutes.
     */
    public static final long MILLISECONDS_TWO_MINUTES = MILLISECONDS_ONE_MINUTE * 2;


    /**
     * The number of milliseconds in five minutes.
     */
    public static final long MILLISECONDS_FIVE_MINUTES = MILLISECONDS_ONE_MINUTE * 5;


    /**
     * The number of milliseconds in ten minutes.
     */
    public static final long MILLISECONDS_TEN_MINUTES = MILLISECONDS_ONE_MINUTE * 10;


    /**
     * The number of milliseconds in twenty minutes.
     */
    public static final long MILLISECONDS_TWENTY_MINUTES = MILLISECONDS_ONE_MINUTE * 20;


    /**
     * The number of milliseconds in thirty minutes.
     */
    public static final long MILLISECONDS_THIRTY_MINUTES = MILLISECONDS_ONE_MINUTE * 30;


    /**
     * The number of milliseconds in fourty minutes.
     */
    public static final long MILLISECONDS_FOURTY_MINUTES = MILLISECONDS_ONE_MINUTE * 40;


    /**
     * The number of milliseconds in fifty minutes.
     */
    public static final long MILLISECONDS_FIFTY_MINUTES = MILLISECONDS_ONE_MINUTE * 50;


    /**
     * The number of milliseconds in one hour.
     */
    public static final long MILLISECONDS_ONE_HOUR = MILLISECONDS_ONE_MINUTE * 60;


    /**
     * The number of milliseconds in five hours.
     */
    public static final long MILLISECONDS_FIVE_HOURS = MILLISECONDS_ONE_HOUR * 5;


    /**
     * The number of milliseconds in ten hours.
     */
    public static final long MILLISECONDS_TEN_HOURS = MILLISECONDS_ONE_HOUR * 10;


    /**
     * The number of milliseconds in one day.
     */
    public static final long MILLISECONDS_ONE_DAY = MILLISECONDS_ONE_HOUR * 24;


    /**
     * The number of milliseconds in two days.
     */
    public static final long MILLISECONDS_TWO_DAYS = MILLISECONDS_ONE_DAY * 2;


    /**
     * The number of milliseconds in three days.
     */
    public static final long MILLISECONDS_THREE_DAYS = MILLISECONDS_ONE_DAY * 3;


    /**
     * The number of milliseconds in four days.
     */
    public static final long MILLISECONDS_FOUR_DAYS = MILLISECONDS_ONE_DAY * 4;


    /**
     * The number of milliseconds in five days.
     */
    public static final long MILLISECONDS_FIVE_DAYS = MILLISECONDS_ONE_DAY * 5;


    /**
     * The number of milliseconds in six days.
     */
    public static final long MILLISECONDS_SIX_DAYS = MILLISECONDS_ONE_DAY * 6;


    /**
     * The number of milliseconds in seven days.
     */
    public static final long MILLISECONDS_SEVEN_DAYS = MILLISECONDS_ONE_DAY * 7;


    /**
     * The number of milliseconds in one week.
     */
    public static final long MILLISECONDS_ONE_WEEK = MILLISECONDS_SEVEN_DAYS;


    /**
     * The number of milliseconds in two weeks (14 days).
     */
    public static final long MILLISECONDS_TWO_WEEKS = MILLISECONDS_SEVEN_DAYS * 2;


    /**
     * The number of milliseconds in three weeks (21 days).
     */
    public static final long MILLISECONDS_THREE_WEEKS = MILLISECONDS_SEVEN_DAYS * 3;


    /**
     * The number of milliseconds in one month (30 days).
     */
    public static final long MILLISECONDS_ONE_MONTH = MILLISECONDS_ONE_DAY * 30;


    /**
     * The number of milliseconds in one standard, non leap year.
     */
    public static final long MILLISECONDS_ONE_YEAR = MILLISECONDS_ONE_DAY * 365;


    /**
     * The number of seconds for ten seconds.
     */
    public static final long SECONDS_TEN = 10;


    /**
     * The number of seconds for one minute.
     */
    public static final long SECONDS_ONE_MINUTE = 60;


    /**
     * The number of seconds for ten minutes.
     */
    public static final long SECONDS_TEN_MINUTES = 600;


    /**
     * The number of seconds for one hour.
     */
    public static final long SECONDS_ONE_HOUR = 3600;


    /**
     * The number of seconds for one day.
     */
    public static final long SECONDS_ONE_DAY = SECONDS_ONE_HOUR * 24;


    /**
     * The number of seconds for two days.
     */
    public static final long SECONDS_TWO_DAYS = SECONDS_ONE_DAY * 2;


    /**
     * The number of seconds for one week.
     */
    public static final long SECONDS_ONE_WEEK = SECONDS_ONE_DAY * 7;


    /**
     * The number of seconds for one month.
     */
    public static final long SECONDS_ONE_MONTH = SECONDS_ONE_DAY * 30;


    /**
     * The number of seconds for one standard, non leap year.
     */
    public static final long SECONDS_ONE_YEAR = SECONDS_ONE_DAY * 365;


    /**
     * The number of seconds in ten standard, non leap years.
     */
    public static final long SECONDS_TEN_YEARS = SECONDS_ONE_YEAR * 10;


    /**
     * The number of minutes in one.
     */
    public static final long MINUTES_ONE = 1;


    /**
     * The number of minutes in two.
     */
    public static final long MINUTES_TWO = 2;


    /**
     * The number of minutes in five.
     */
    public static final long MINUTES_FIVE = 5;


    /**
     * The number of minutes in ten.
     */
    public static final long MINUTES_TEN = 10;


    /**
     * The number of minutes in thirty.
     */
    public static final long MINUTES_THIRTY = 30;


    /**
     * The number of minutes in one hour.
     */
    public static final long MINUTES_ONE_HOUR = 60;


    /**
     * The number of minutes in one day.
     */
    public static final long MINUTES_ONE_DAY = MINUTES_ONE_HOUR * 24;


    /**
     * The number of minutes in one week.
     */
    public static final long MINUTES_ONE_WEEK = MINUTES_ONE_DAY * 7;


    /**
     * The number of minutes in one standard month (30 days exactly).
     */
    public static final long MINUTES_ONE_MONTH = MINUTES_ONE_DAY * 30;


    /**
     * The number of minutes in one standard, non leap year (365 days): 525,600.
     */
    public static final long MINUTES_ONE_YEAR = MINUTES_ONE_DAY * 365;


    /**
     * SimpleDateFormat instances keep mutable state, so these shared formatters must not be used
     * by several threads at once without outside synchronization; they format in the JVM default
     * time zone.
     */
    public static final SimpleDateFormat DF_YMD = new SimpleDateFormat( "yyyy-MM-dd" );

    public static final SimpleDateFormat DF_YMDHMS = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );

    /**
     * Four "S" letters print the millisecond count padded to four digits, so 7 ms becomes "0007".
     */
    public static final SimpleDateFormat DF_YMDHMSM = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss SSSS" );


    public static final SimpleDateFormat DF_MDHMS = new SimpleDateFormat( "MM-dd HH:mm:ss" );

    public static final SimpleDateFormat DF_MDHMSM = new SimpleDateFormat( "MM-dd HH:mm:ss SSSS" );


    public static final SimpleDateFormat DF_HMS = new SimpleDateFormat( "HH:mm:ss" );

    public static final SimpleDateFormat DF_HMSM = new SimpleDateFormat( "HH:mm:ss SSSS" );

    public static final SimpleDateFormat DF_YMDatHMSZ = new SimpleDateFormat(
        "yyyy.MM.dd 'at' HH:mm:ss SSSS z");

    /**
     * The 'Z' is a quoted literal, not a zone field; the output only reads as UTC if this
     * formatter's time zone is set to UTC before use, since by default it formats local time.
     */
    public static final SimpleDateFormat DF_YMDTHMSZ = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" );


    /**
     * Placeholders for getDuration; each is swapped for the numeric value of its unit.
     */
    public static final String DURATION_PLACEHOLDER_MILLISECONDS = "%I";
    public static final String DURATION_PLACEHOLDER_SECONDS = "%S";
    public static final String DURATION_PLACEHOLDER_MINUTES = "%M";
    public static final String DURATION_PLACEHOLDER_HOURS = "%H";
    public static final String DURATION_PLACEHOLDER_DAYS = "%D";

    /**
     * Pairs of markers bound an area of the format that getDuration drops, markers and contents,
     * when that unit is zero; the markers themselves are always stripped from the result.
     */
    public static final String DURATION_PLACEHOLDER_START_REMOVAL_AREA_DAYS = "%[";
    public static final String DURATION_PLACEHOLDER_END_REMOVAL_AREA_DAYS = "%]";

    public static final String DURATION_PLACEHOLDER_START_REMOVAL_AREA_HOURS = "%{";
    public static final String DURATION_PLACEHOLDER_END_REMOVAL_AREA_HOURS = "%}";

    public static final String DURATION_PLACEHOLDER_START_REMOVAL_AREA_MINUTES = "%<";
    public static final String DURATION_PLACEHOLDER_END_REMOVAL_AREA_MINUTES = "%>";

    public static final String DURATION_PLACEHOLDER_START_REMOVAL_AREA_SECONDS = "%(";
    public static final String DURATION_PLACEHOLDER_END_REMOVAL_AREA_SECONDS = "%)";

    public static final String DURATION_PLACEHOLDER_START_REMOVAL_AREA_MILLISECONDS = "%!";
    public static final String DURATION_PLACEHOLDER_END_REMOVAL_AREA_MILLISECONDS = "%@";


    /**
     * The default duration format, for example {@code "5M 32S 941Ms"}.  Areas for units with a zero value are
     * removed (milliseconds only when another unit is non-zero).
     */
    public static final String DURATION_FORMAT_DEFAULT =
        DURATION_PLACEHOLDER_START_REMOVAL_AREA_DAYS + DURATION_PLACEHOLDER_DAYS + "D " + DURATION_PLACEHOLDER_END_REMOVAL_AREA_DAYS +
            DURATION_PLACEHOLDER_START_REMOVAL_AREA_HOURS + DURATION_PLACEHOLDER_HOURS + "H " + DURATION_PLACEHOLDER_END_REMOVAL_AREA_HOURS +
            DURATION_PLACEHOLDER_START_REMOVAL_AREA_MINUTES + DURATION_PLACEHOLDER_MINUTES + "M " + DURATION_PLACEHOLDER_END_REMOVAL_AREA_MINUTES +
            DURATION_PLACEHOLDER_START_REMOVAL_AREA_SECONDS + DURATION_PLACEHOLDER_SECONDS + "S " + DURATION_PLACEHOLDER_END_REMOVAL_AREA_SECONDS +
            DURATION_PLACEHOLDER_START_REMOVAL_AREA_MILLISECONDS + DURATION_PLACEHOLDER_MILLISECONDS + "Ms" + DURATION_PLACEHOLDER_END_REMOVAL_AREA_MILLISECONDS;



    /**
     * Returns the contextualized, human-readable duration between the two specified timestamps (in
     * milliseconds).  The default duration format is defined by {@link #DURATION_FORMAT_DEFAULT}.
     *
     * @param startTimestamp
     *     The start timestamp (milliseconds).
     * @param endTimestamp
     *     The end timestamp (milliseconds).
     *
     * @return The formatted, human-readable relative time between the two timestamps, using the default duration
     * format.
     *
     * @see #getDuration(long, long, String)
     */
    public static String getDuration( final long startTimestamp, final long endTimestamp )
    {
        return getDuration( startTimestamp, endTimestamp, DURATION_FORMAT_DEFAULT );
    }


    /**
     * Returns the contextualized, human-readable duration between the two specified timestamps (in
     * milliseconds) using the specified format.
     *
     * @param startTimestamp
     *     The start timestamp (milliseconds).
     * @param endTimestamp
     *     The end timestamp (milliseconds).
     * @param durationFormat
     *     The format to use for representing the duration, must include relevant place holders (see, e.g.,
     *     {@link #DURATION_FORMAT_DEFAULT}).
     *
     * @return The formatted, human-readable relative time between the two timestamps, using the specified duration
     * format.
     *
     * @see #getDuration(long, long)
     */
    public static String getDuration( final long startTimestamp, final long endTimestamp, final String durationFormat )
    {
        final long duration = endTimestamp - startTimestamp;
        return getDuration( duration, durationFormat );
    }

    /**
     * Returns the contextualized, human-readable time between the specified duration of milliseconds.
     *
     * @param duration
     *     The duration (milliseconds) to format.
     *
     * @return The formatted, human-readable relative time for the specified duration, using the default duration
     * format.
     *
     * @see #getDuration(long, String)
     */
    public static String getDuration( final long duration )
    {
        return getDuration( duration, DURATION_FORMAT_DEFAULT );
    }

    /**
     * Returns the contextualized, human-readable duration between the specified milliseconds using the specified
     * format.
     *
     * @param duration
     *     The duration (milliseconds) to format.
     * @param durationFormat
     *     The format to use for representing the duration, must include relevant place holders (see, e.g.,
     *     {@link #DURATION_FORMAT_DEFAULT}).
     *
     * @return The formatted, human-readable relative time for the specified duration, using the specified duration
     * format.
     *
     * @see #getDuration(long)
     */
    public static String getDuration( final long duration, final String durationFormat )
    {
        // The sign is kept apart and every unit is computed from the absolute value, so -61,500
        // gives "-1M 1S 500Ms" rather than negative parts. Math.abs(Long.MIN_VALUE) stays
        // negative, so that one input yields negative parts.
        boolean isNegative = ( 0 > duration );
        long remainingDuration = Math.abs( duration );

        long millis;
        long seconds;
        long minutes;
        long hours;
        long days;

        // Units are peeled off smallest first: 93,725,004 ms gives 4 ms, then 93,725 s is 5 s,
        // 1,562 min is 2 min, 26 h is 2 h, leaving 1 day.
        millis = remainingDuration % ( MILLISECONDS_ONE_SECOND );
        remainingDuration = remainingDuration / ( MILLISECONDS_ONE_SECOND );

        // The ternary gives the same result as the plain modulo; either way seconds ends in 0 to
        // 59.
        seconds =
            remainingDuration < ( SECONDS_ONE_MINUTE ) ? remainingDuration : remainingDuration % ( SECONDS_ONE_MINUTE );
        remainingDuration = remainingDuration / ( SECONDS_ONE_MINUTE );

        minutes =
            remainingDuration < ( MINUTES_ONE_HOUR ) ? remainingDuration : remainingDuration % ( MINUTES_ONE_HOUR );
        remainingDuration = remainingDuration / ( MINUTES_ONE_HOUR );

        hours = remainingDuration < ( HOURS_ONE_DAY ) ? remainingDuration : remainingDuration % ( HOURS_ONE_DAY );
        remainingDuration = remainingDuration / ( HOURS_ONE_DAY );

        // Days are not reduced further, so any number of days is printed as is.
        days = remainingDuration;

        // Values are filled in before areas are removed, so the removal checks work on the numbers
        // just computed, not on the text. A format without a given placeholder simply omits that
        // unit while still dividing it out.
        String returnString =
            durationFormat.replace( DURATION_PLACEHOLDER_MILLISECONDS, "" + millis )
                .replace( DURATION_PLACEHOLDER_SECONDS, "" + seconds )
                .replace( DURATION_PLACEHOLDER_MINUTES, "" + minutes )
                .replace( DURATION_PLACEHOLDER_HOURS, "" + hours )
                .replace( DURATION_PLACEHOLDER_DAYS, "" + days );

        // Every days area is removed, one call per pass, until no start marker is left; this
        // relies on removeBoundedAreas removing at least one area when a start marker exists, or
        // the loop would not end.
        if ( 0 == days )
        {
            int start = returnString.indexOf( DURATION_PLACEHOLDER_START_REMOVAL_AREA_DAYS );
            while ( -1 != start )
            {
                returnString = StringUtil.removeBoundedAreas(
                    returnString,
                    DURATION_PLACEHOLDER_START_REMOVAL_AREA_DAYS,
                    DURATION_PLACEHOLDER_END_REMOVAL_AREA_DAYS );
                start = returnString.indexOf( DURATION_PLACEHOLDER_START_REMOVAL_AREA_DAYS );
            }
        }

        if ( 0 == hours )
        {
            int start = returnString.indexOf( DURATION_PLACEHOLDER_START_REMOVAL_AREA_HOURS );
            while ( -1 != start )
            {
                returnString = StringUtil.removeBoundedAreas(
                    returnString,
                    DURATION_PLACEHOLDER_START_REMOVAL_AREA_HOURS,
                    DURATION_PLACEHOLDER_END_REMOVAL_AREA_HOURS );
                start = returnString.indexOf( DURATION_PLACEHOLDER_START_REMOVAL_AREA_HOURS );
            }
        }

        if ( 0 == minutes )
        {
            int start = returnString.indexOf( DURATION_PLACEHOLDER_START_REMOVAL_AREA_MINUTES );
            while ( -1 != start )
            {
                returnString = StringUtil.removeBoundedAreas(
                    returnString,
                    DURATION_PLACEHOLDER_START_REMOVAL_AREA_MINUTES,
                    DURATION_PLACEHOLDER_END_REMOVAL_AREA_MINUTES );
                start = returnString.indexOf( DURATION_PLACEHOLDER_START_REMOVAL_AREA_MINUTES );
            }
        }

        if ( 0 == seconds )
        {
            int start = returnString.indexOf( DURATION_PLACEHOLDER_START_REMOVAL_AREA_SECONDS );
            while ( -1 != start )
            {
                returnString = StringUtil.removeBoundedAreas(
                    returnString,
                    DURATION_PLACEHOLDER_START_REMOVAL_AREA_SECONDS,
                    DURATION_PLACEHOLDER_END_REMOVAL_AREA_SECONDS );
                start = returnString.indexOf( DURATION_PLACEHOLDER_START_REMOVAL_AREA_SECONDS );
            }
        }

        // Milliseconds are dropped only if some larger unit is shown, so a zero duration still
        // prints "0Ms" instead of an empty string.
        if ( ( 0 == millis ) && ( ( 0 != days ) || ( 0 != hours ) || ( 0 != minutes ) || ( 0 != seconds ) ) )
        {
            int start = returnString.indexOf( DURATION_PLACEHOLDER_START_REMOVAL_AREA_MILLISECONDS );
            while ( -1 != start )
            {
                returnString = StringUtil.removeBoundedAreas(
                    returnString,
                    DURATION_PLACEHOLDER_START_REMOVAL_AREA_MILLISECONDS,
                    DURATION_PLACEHOLDER_END_REMOVAL_AREA_MILLISECONDS );
                start = returnString.indexOf( DURATION_PLACEHOLDER_START_REMOVAL_AREA_MILLISECONDS );
            }
        }

        // Markers of areas that were kept (non-zero units) are stripped here so only the filled
        // text remains.
        returnString =
            returnString.replace( DURATION_PLACEHOLDER_START_REMOVAL_AREA_DAYS, "" )
                .replace( DURATION_PLACEHOLDER_END_REMOVAL_AREA_DAYS, "" )
                .replace( DURATION_PLACEHOLDER_START_REMOVAL_AREA_HOURS, "" )
                .replace( DURATION_PLACEHOLDER_END_REMOVAL_AREA_HOURS, "" )
                .replace( DURATION_PLACEHOLDER_START_REMOVAL_AREA_MINUTES, "" )
                .replace( DURATION_PLACEHOLDER_END_REMOVAL_AREA_MINUTES, "" )
                .replace( DURATION_PLACEHOLDER_START_REMOVAL_AREA_SECONDS, "" )
                .replace( DURATION_PLACEHOLDER_END_REMOVAL_AREA_SECONDS, "" )
                .replace( DURATION_PLACEHOLDER_START_REMOVAL_AREA_MILLISECONDS, "" )
                .replace( DURATION_PLACEHOLDER_END_REMOVAL_AREA_MILLISECONDS, "" );

        // The minus sign goes before the whole text, after area removal, so it stays even when
        // leading areas are dropped.
        if ( isNegative )
        {
            returnString = "-" + returnString;
        }

        return returnString;
    }

    /**
     * Returns the current time (calls {@link System#currentTimeMillis()}) formatted using the specified format.
     *
     * @param dateFormat
     *     The format to use.
     *
     * @return The current time formatted using the specified format.
     *
     * @see DateTimeUtil#DF_YMDHMSM
     * @see DateTimeUtil#DF_HMSM
     * @see DateTimeUtil#DF_HMS
     * @see DateTimeUtil#DF_YMD
     * @see DateTimeUtil#DF_MDHMS
     * @see DateTimeUtil#DF_MDHMSM
     * @see DateTimeUtil#DF_YMDatHMSZ
     */
    public static String getCurrentTime( DateFormat dateFormat )
    {
        return dateFormat.format( new Date( System.currentTimeMillis() ) );
    }


    /**
     * Formats a millisecond epoch timestamp with the given formatter and its time zone.
     */
    public static String getTime( DateFormat dateFormat, long timestampMillis )
    {
        return dateFormat.format( new Date( timestampMillis ) );
    }

    public static String getTime( DateFormat dateFormat, Calendar calendar )
    {
        return dateFormat.format( calendar.getTime() );
    }


    public static long secondsToMillis( long seconds )
    {
        // No overflow check; seconds beyond about 9.2e15 wrap around.
        return ( seconds * MILLISECONDS_MULTIPLIER );
    }

    public static long millisToSeconds( long millis )
    {
        // Integer division truncates toward zero: 1,999 ms gives 1 s and -1,999 ms gives -1 s.
        return ( millis / MILLISECONDS_MULTIPLIER );
    }


    /**
     * Converts any values less than 100 assuming they are seconds input, and
     * returns millisecond output.
     *
     * @param secondsOrMillis
     *        seconds or milliseconds
     * @return milliseconds
     */
    public static long secondsOrMillisToMillis( long secondsOrMillis )
    {
        return secondsOrMillisToMillis( secondsOrMillis, 100 );
    }


    /**
     * Converts any values less than the given minThreshold assuming they are seconds
     * input, and returns millisecond output.
     *
     * @param secondsOrMillis
     *        seconds or milliseconds
     * @param minThreshold
     *        exclusive threshold assuming seconds if less than
     * @return milliseconds
     */
    public static long secondsOrMillisToMillis( long secondsOrMillis, long minThreshold )
    {
        // Values below the threshold are taken as seconds, so with the default 100, 30 becomes
        // 30,000 ms while 150 stays 150 ms. Negative values are always below the threshold and are
        // multiplied too.
        if ( secondsOrMillis < minThreshold )
        {
            secondsOrMillis = ( secondsOrMillis * MILLISECONDS_MULTIPLIER );
        }

        return secondsOrMillis;
    }


    /**
     * Converts any values less than 100 assuming they are seconds input, and
     * returns second output.
     *
     * @param secondsOrMillis
     *        seconds or milliseconds
     * @return seconds, rounded up
     */
    public static int secondsOrMillisToSeconds( long secondsOrMillis )
    {
        return secondsOrMillisToSeconds( secondsOrMillis, 100 );
    }


    /**
     * Converts any values less than the given minThreshold assuming they are seconds
     * input, and returns second output.
     *
     * @param secondsOrMillis
     *        seconds or milliseconds
     * @param minThreshold
     *        exclusive threshold assuming seconds if less than
     * @return seconds, rounded up
     */
    public static int secondsOrMillisToSeconds( long secondsOrMillis, long minThreshold )
    {
        long millis = secondsOrMillisToMillis( secondsOrMillis, minThreshold );
        // Rounds up any leftover fraction: 1,001 ms gives 2 s. Results above Integer.MAX_VALUE
        // seconds are cut by the int cast.
        int seconds = (int) ( millis / MILLISECONDS_MULTIPLIER );
        if ( millis % MILLISECONDS_MULTIPLIER > 0 )
            ++seconds;
        return seconds;
    }


    public static String toTersePeriod( long periodMillis )
    {
        StringBuilder sb = new StringBuilder();
        toTersePeriod( sb, periodMillis );
        return sb.toString();
    }


    /**
     * Appends a compact form like "1d 2h 3m 4.005s". Leading units are skipped until one is
     * non-zero; once one is written, every smaller unit follows even when zero, so 1 day exactly
     * gives "1d 0h 0m 0.000s".
     */
    public static void toTersePeriod( StringBuilder sb, long periodMillis )
    {
        boolean toTerse = true;
        if ( periodMillis >= MILLISECONDS_ONE_DAY )
        {
            long days = ( periodMillis / MILLISECONDS_ONE_DAY );
            periodMillis = ( periodMillis % MILLISECONDS_ONE_DAY );

            sb.append( days ).append( 'd' );
            toTerse = false;
        }

        if ( !toTerse || periodMillis >= MILLISECONDS_ONE_HOUR )
        {
            long hours = ( periodMillis / MILLISECONDS_ONE_HOUR );
            periodMillis = ( periodMillis % MILLISECONDS_ONE_HOUR );

            if ( !toTerse )
            {
                sb.append( ' ' );
            }

            sb.append( hours ).append( 'h' );
            toTerse = false;
        }

        if ( !toTerse || periodMillis >= MILLISECONDS_ONE_MINUTE )
        {
            long minutes = ( periodMillis / MILLISECONDS_ONE_MINUTE );
            periodMillis = ( periodMillis % MILLISECONDS_ONE_MINUTE );

            if ( !toTerse )
            {
                sb.append( ' ' );
            }

            sb.append( minutes ).append( 'm' );
            toTerse = false;
        }

        // A zero or negative period with no larger unit written prints the raw number, so 0 gives
        // "0" and -5 gives "-5", without a seconds suffix.
        if ( toTerse && periodMillis <= 0 )
        {
            sb.append( periodMillis );
        }
        else
        {
            long seconds = ( periodMillis / MILLISECONDS_ONE_SECOND );
            periodMillis = ( periodMillis % MILLISECONDS_ONE_SECOND );

            if ( !toTerse )
            {
                sb.append( ' ' );
            }

            sb.append( seconds );
            sb.append( '.' );

            // Pads the fraction to three digits so 5 ms reads "0.005s" and not "0.5s".
            if ( periodMillis < 100L )
                sb.append( '0' );
            if ( periodMillis < 10L )
                sb.append( '0' );

            sb.append( periodMillis ).append( 's' );
        }
    }


    /**
     * Same layout as toTersePeriod but with a nine digit fraction of a second, so 1,500 ns gives
     * "0.000001500s".
     */
    public static void toTersePeriodNanos( StringBuilder sb, long periodNanos )
    {
        boolean toTerse = true;
        if ( periodNanos >= NANOSECONDS_ONE_DAY )
        {
            long days = ( periodNanos / NANOSECONDS_ONE_DAY );
            periodNanos = ( periodNanos % NANOSECONDS_ONE_DAY );

            sb.append( days ).append( 'd' );
            toTerse = false;
        }

        if ( !toTerse || periodNanos >= NANOSECONDS_ONE_HOUR )
        {
            long hours = ( periodNanos / NANOSECONDS_ONE_HOUR );
            periodNanos = ( periodNanos % NANOSECONDS_ONE_HOUR );

            if ( !toTerse )
            {
                sb.append( ' ' );
            }

            sb.append( hours ).append( 'h' );
            toTerse = false;
        }

        if ( !toTerse || periodNanos >= NANOSECONDS_ONE_MINUTE )
        {
            long minutes = ( periodNanos / NANOSECONDS_ONE_MINUTE );
            periodNanos = ( periodNanos % NANOSECONDS_ONE_MINUTE );

            if ( !toTerse )
            {
                sb.append( ' ' );
            }

            sb.append( minutes ).append( 'm' );
            toTerse = false;
        }

        if ( toTerse && periodNanos <= 0 )
        {
            sb.append( periodNanos );
        }
        else
        {
            long seconds = ( periodNanos / NANOSECONDS_ONE_SECOND );
            periodNanos = ( periodNanos % NANOSECONDS_ONE_SECOND );

            if ( !toTerse )
            {
                sb.append( ' ' );
            }

            sb.append( seconds );
            sb.append( '.' );

            // Each check adds one leading zero, padding the fraction to nine digits.
            if ( periodNanos < 100_000_000L )
                sb.append( '0' );
            if ( periodNanos < 10_000_000L )
                sb.append( '0' );
            if ( periodNanos < 1_000_000L )
                sb.append( '0' );
            if ( periodNanos < 100_000L )
                sb.append( '0' );
            if ( periodNanos < 10_000L )
                sb.append( '0' );
            if ( periodNanos < 1_000L )
                sb.append( '0' );
            if ( periodNanos < 100L )
                sb.append( '0' );
            if ( periodNanos < 10L )
                sb.append( '0' );

            sb.append( periodNanos ).append( 's' );
        }
    }


    /**
     * An optional leading minus, one or more digits, and an optional single unit letter for days,
     * hours, minutes or seconds; nothing else, so "1.5h", "+3m" or "10ms" do not match.
     */
    private static final Pattern PERIOD_PATTERN = Pattern.compile( "(-)?([0-9]+)([dDhHmMsS])?" );


    public static boolean isPeriodValid( String value )
    {
        return ( StringUtil.isDefined( value ) && PERIOD_PATTERN.matcher( value ).matches() );
    }


    public static boolean isPeriodSuffixed( String value )
    {
        if ( StringUtil.isDefined( value ) )
        {
            Matcher m = PERIOD_PATTERN.matcher( value );
            // Group 3 is the unit letter; it is null when the value is a bare number.
            return ( m.matches() && ( m.group( 3 ) != null ) );
        }
        else
        {
            return false;
        }
    }

    /**
     * Parses the given value string as a period.
     *
     *
     * @param value
     *        period
     * @param defaultTimeUnit
     *        unit of the result, and of an unsuffixed value; seconds if null
     * @param defaultPeriod
     *        value returned if the string is undefined or does not match
     * @return period in the given time unit or the defaultPeriod
     */
    public static long parsePeriod( String value, TimeUnit defaultTimeUnit, long defaultPeriod )
    {
        long period = defaultPeriod;
        if ( StringUtil.isDefined( value ) )
        {
            if ( null == defaultTimeUnit )
            {
                defaultTimeUnit = TimeUnit.SECONDS;
            }

            Matcher m = PERIOD_PATTERN.matcher( value );
            if ( m.matches() )
            {
                // The sign is taken apart from the digits and applied only after unit conversion.
                boolean negative = ( null != m.group( 1 ) );

                // Digits that overflow a long fall back to defaultPeriod as the magnitude, if
                // NumberUtil.parseLong returns its second argument on failure.
                period = NumberUtil.parseLong( m.group( 2 ), defaultPeriod );

                String sfx = m.group( 3 );
                if ( null != sfx )
                {
                    TimeUnit before;
                    // The pattern admits only these eight letters, so the default branch cannot be
                    // reached through a matching value.
                    switch ( sfx )
                    {
                        case "d":
                        case "D":
                            before = TimeUnit.DAYS;
                            break;
                        case "h":
                        case "H":
                            before = TimeUnit.HOURS;
                            break;
                        case "m":
                        case "M":
                            before = TimeUnit.MINUTES;
                            break;
                        case "s":
                        case "S":
                            before = TimeUnit.SECONDS;
                            break;
                        default:
                            throw new IllegalStateException( "Unsupported period value suffix '" + sfx + "'." );
                    }

                    // An unsuffixed value is taken to be in defaultTimeUnit already and is not
                    // converted. TimeUnit conversion truncates toward coarser units and saturates
                    // at Long.MAX_VALUE toward finer ones, so "90s" in MINUTES gives 1 and "90m"
                    // in HOURS gives 1.
                    switch ( defaultTimeUnit )
                    {
                        case NANOSECONDS:
                            period = before.toNanos( period );
                            break;
                        case MICROSECONDS:
                            period = before.toMicros( period );
                            break;
                        case MILLISECONDS:
                            period = before.toMillis( period );
                            break;
                        case SECONDS:
                            period = before.toSeconds( period );
                            break;
                        case MINUTES:
                            period = before.toMinutes( period );
                            break;
                        case HOURS:
                            period = before.toHours( period );
                            break;
                        case DAYS:
                            period = before.toDays( period );
                            break;
                        default:
                            throw new IllegalStateException( "Unhandled TimeUnit enum" );
                    }
                }

                if ( negative )
                {
                    // Negating after conversion keeps TimeUnit truncation symmetric: "-90s" in
                    // MINUTES gives -1.
                    period = ( period * -1 );
                }
            }
        }

        return period;
    }
}
