/*
 * Checks the value converters both ways. Text is read to a millisecond count, a time of day or an
 * address number, and unreadable text gives null. convertToString writes a value back as text,
 * with null written as zero.
 */
package internal.atlaslite.jcce.expressions.select.eval.convert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

class ConvertersTest {

	/**
	 * Midnight UTC, in epoch milliseconds, of the day that the date-only form below names.
	 */
	private static final long JAN_31_2024 = 1_706_659_200_000L;
	private static final long HOUR = 3_600_000L;

	@Test
	void dateTimeReadsExtendedAndBasicIsoForms() {
		DateTimeToNumber converter = DateTimeToNumber.DATE_TIME_CONVERTER;
		// Adds 10 h 30 min to that midnight: 36,000,000 + 1,800,000 = 37,800,000 ms.
		long expected = JAN_31_2024 + 10 * HOUR + 30 * 60_000L;
		assertEquals(expected, converter.convert("2024-01-31T10:30Z"));
		assertEquals(expected, converter.convert("20240131T1030Z"));
		assertEquals(expected + 15_500L, converter.convert("2024-01-31T10:30:15.5Z"));
		// An offset of +01:00 means the wall time runs an hour ahead of UTC, so an hour is taken
		// off; -05 adds five.
		assertEquals(expected - HOUR, converter.convert("2024-01-31T10:30+01:00"));
		assertEquals(expected - HOUR, converter.convert("2024-01-31T10:30+0100"));
		assertEquals(expected + 5 * HOUR, converter.convert("2024-01-31T10:30-05"));
		assertEquals(expected + 5 * HOUR, converter.convert("20240131T1030-0500"));
		assertEquals(JAN_31_2024, converter.convert("2024-01-31Z"));
		// A year-month or a year alone resolves to the first day, 30 days before the 31st: 30 ×
		// 86,400,000 = 2,592,000,000 ms back.
		assertEquals(JAN_31_2024 - 30 * 24 * HOUR, converter.convert("2024-01Z"));
		assertEquals(JAN_31_2024 - 30 * 24 * HOUR, converter.convert("2024Z"));
		assertEquals(JAN_31_2024, converter.convert("20240131000000.000+0000"));
		// Bare digits are taken as a millisecond count as they stand.
		assertEquals(12345L, converter.convert("12345"));
		assertNull(converter.convert("2024-13-45Tnoon"));
		assertEquals("2024-01-31T10:30:00.000Z", converter.convertToString(expected));
		assertEquals("1970-01-01T00:00:00.000Z", converter.convertToString(null));
	}

	@Test
	void timeOfDayReads24And12HourForms() {
		TimeOfDayToNumber converter = TimeOfDayToNumber.TIME_OF_DAY_TO_NUMBER;
		assertEquals(10 * HOUR + 30 * 60_000L, converter.convert("10:30"));
		assertEquals(10 * HOUR + 30 * 60_000L, converter.convert("1030"));
		// A fraction applies to the last field given: .5 of a minute adds 30,000 ms, and 0.25
		// alone is a quarter hour, 900,000 ms.
		assertEquals(10 * HOUR + 30 * 60_000L + 30_000L, converter.convert("10:30.5"));
		assertEquals(HOUR / 4, converter.convert("0.25"));
		assertEquals(14 * HOUR + 15 * 60_000L, converter.convert("2:15 pm"));
		// 12 PM is noon and 12 AM is midnight; 24:00 is accepted as the end of the day, but 25:00
		// is not.
		assertEquals(12 * HOUR, converter.convert("12PM"));
		assertEquals(0L, converter.convert("12am"));
		assertEquals(24 * HOUR, converter.convert("24:00"));
		assertNull(converter.convert("25:00"));
		assertEquals("10:30:15.250", converter.convertToString(10 * HOUR + 30 * 60_000L + 15_250L));
	}

	@Test
	void ipAddressesConvertBothWays() {
		// Octets are read as base-256 digits: 10 × 16,777,216 + 1 = 167,772,161, and the second
		// case sums 192 × 16,777,216, 168 × 65,536, 256 and 1.
		assertEquals(BigInteger.valueOf(167_772_161L), IPv4ToBigInteger.INSTANCE.convert("10.0.0.1"));
		assertEquals(BigInteger.valueOf(3_232_235_777L), IPv4ToBigInteger.INSTANCE.convert("192.168.1.1"));
		assertEquals("192.168.1.1", IPv4ToBigInteger.INSTANCE.convertToString(BigInteger.valueOf(3_232_235_777L)));
		assertNull(IPv4ToBigInteger.INSTANCE.convert("localhost"));
		assertNull(IPv4ToBigInteger.INSTANCE.convert("::1"));
		assertEquals("0.0.0.1", IPv4ToBigInteger.INSTANCE.convertToString(BigInteger.ONE));

		BigInteger v6 = IPv6ToBigInteger.INSTANCE.convert("ffff::1");
		// ffff in the top group is (2^16 − 1) × 2^112 = 2^128 − 2^112, plus 1 from the last group;
		// the text form writes all eight groups without shortening the zeros.
		assertEquals(BigInteger.ONE.shiftLeft(128).subtract(BigInteger.ONE.shiftLeft(112)).add(BigInteger.ONE), v6);
		assertEquals("ffff:0:0:0:0:0:0:1", IPv6ToBigInteger.INSTANCE.convertToString(v6));
		assertNull(IPv6ToBigInteger.INSTANCE.convert("10.0.0.1"));
		assertEquals("0:0:0:0:0:0:0:1", IPv6ToBigInteger.INSTANCE.convertToString(IPv6ToBigInteger.INSTANCE.convert("::1")));
		assertEquals("0:0:0:0:0:0:8000:0", IPv6ToBigInteger.INSTANCE.convertToString(IPv6ToBigInteger.INSTANCE.convert("::8000:0")));
	}

	@Test
	void plainNumbersAndBigIntegers() {
		assertEquals(-5L, NumberConverter.NUMBER_CONVERTER.convert("-5"));
		// Only whole numbers are read; a decimal or empty text gives null.
		assertNull(NumberConverter.NUMBER_CONVERTER.convert("5.5"));
		assertNull(NumberConverter.NUMBER_CONVERTER.convert(""));
		assertEquals("0", NumberConverter.NUMBER_CONVERTER.convertToString(null));
		assertEquals(new BigInteger("123456789012345678901234567890"),
			BigIntegerConverter.BIG_INTEGER_CONVERTER.convert("123456789012345678901234567890"));
		assertNull(BigIntegerConverter.BIG_INTEGER_CONVERTER.convert("x"));
		assertEquals("0", BigIntegerConverter.BIG_INTEGER_CONVERTER.convertToString(null));
	}
}
