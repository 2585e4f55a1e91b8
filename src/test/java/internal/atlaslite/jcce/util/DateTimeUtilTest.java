/*
 * Checks DateTimeUtil's duration formatting, terse periods, period parsing with unit suffixes and
 * the seconds-or-milliseconds rule, each against exact expected output.
 */
package internal.atlaslite.jcce.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class DateTimeUtilTest
{
    @Test
    void getDurationPrintsEachNonZeroUnit()
    {
        // 93,725,004 ms is 1 day (86,400,000) + 2 h (7,200,000) + 2 min (120,000) + 5 s + 4 ms.
        // The two-argument form takes end minus start: 93,726,004 - 1,000.
        assertEquals( "1D 2H 2M 5S 4Ms", DateTimeUtil.getDuration( 93_725_004L ) );
        assertEquals( "1D 2H 2M 5S 4Ms", DateTimeUtil.getDuration( 1_000L, 93_726_004L ) );
    }

    @Test
    void getDurationDropsZeroUnitsButKeepsZeroMillisAlone()
    {
        assertEquals( "0Ms", DateTimeUtil.getDuration( 0L ) );
        // One minute alone prints with a trailing space. A negative value puts the sign on the
        // first unit only, so -61,500 ms gives -1M 1S 500Ms.
        assertEquals( "1M ", DateTimeUtil.getDuration( 60_000L ) );
        assertEquals( "-1M 1S 500Ms", DateTimeUtil.getDuration( -61_500L ) );
        // every days area goes, and an area left open runs to the end of the text
        assertEquals( "x5", DateTimeUtil.getDuration( 5L, "%[%DD%]x%[%DD%]%I%[ open %D" ) );
    }

    @Test
    void toTersePeriodSkipsLeadingZeroUnitsOnly()
    {
        assertEquals( "1d 2h 2m 5.004s", DateTimeUtil.toTersePeriod( 93_725_004L ) );
        // Once a non-zero unit is printed, every smaller unit follows even when zero, and seconds
        // carry three decimals; zero prints as a bare 0.
        assertEquals( "1d 0h 0m 0.000s", DateTimeUtil.toTersePeriod( DateTimeUtil.MILLISECONDS_ONE_DAY ) );
        assertEquals( "0.005s", DateTimeUtil.toTersePeriod( 5L ) );
        assertEquals( "0", DateTimeUtil.toTersePeriod( 0L ) );
    }

    @Test
    void parsePeriodConvertsSuffixToTheGivenUnit()
    {
        // Results are truncated to the target unit, so 90 s is 1 minute, not 1.5. A number with no
        // suffix is already in the target unit, and a null unit yields seconds (2m gives 120).
        assertEquals( 1L, DateTimeUtil.parsePeriod( "90s", TimeUnit.MINUTES, 0L ) );
        assertEquals( -7_200L, DateTimeUtil.parsePeriod( "-2h", TimeUnit.SECONDS, 0L ) );
        assertEquals( 15L, DateTimeUtil.parsePeriod( "15", TimeUnit.HOURS, 0L ) );
        assertEquals( 120L, DateTimeUtil.parsePeriod( "2m", null, 0L ) );
    }

    @Test
    void malformedPeriodsAreInvalidAndGiveTheDefault()
    {
        // A fraction or a number too large for a long makes the input invalid, so the default 42
        // is returned; 'ms' is not an accepted suffix.
        assertEquals( 42L, DateTimeUtil.parsePeriod( "1.5h", TimeUnit.SECONDS, 42L ) );
        assertEquals( 42L, DateTimeUtil.parsePeriod( "99999999999999999999", TimeUnit.SECONDS, 42L ) );
        assertFalse( DateTimeUtil.isPeriodValid( "1.5h" ) );
        assertFalse( DateTimeUtil.isPeriodValid( "10ms" ) );
        assertTrue( DateTimeUtil.isPeriodValid( "-3d" ) );
        assertTrue( DateTimeUtil.isPeriodSuffixed( "3d" ) );
        assertFalse( DateTimeUtil.isPeriodSuffixed( "3" ) );
    }

    @Test
    void secondsOrMillisTreatsSmallValuesAsSeconds()
    {
        // Small values are taken as seconds and larger ones as milliseconds: 30 becomes 30,000 ms
        // and 150 stays 150 ms, while 1,001 ms rounds up to 2 seconds and 5 stays 5 seconds.
        assertEquals( 30_000L, DateTimeUtil.secondsOrMillisToMillis( 30L ) );
        assertEquals( 150L, DateTimeUtil.secondsOrMillisToMillis( 150L ) );
        assertEquals( 2, DateTimeUtil.secondsOrMillisToSeconds( 1_001L ) );
        assertEquals( 5, DateTimeUtil.secondsOrMillisToSeconds( 5L ) );
    }
}
