package internal.atlaslite.jcce.expressions.select.eval.convert;

import internal.atlaslite.jcce.expressions.select.eval.DateTimeValueConverter;
import internal.atlaslite.jcce.util.StringUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A value converter that attempts to interpret string values as a date-time
 * value. The value should be in <a href=
 * "https://en.wikipedia.org/wiki/ISO_8601#Combined_date_and_time_representations">
 * ISO 8601 Combined Date and Time Representation format</a>. If the value does
 * not parse using {@link #ISO_8601_DATETIME_EXTENDED_Z_FORMAT}, an attempt is
 * made to parse it using a local format similar to ISO basic format:
 * <code>yyyyMMddHHmmss.SSSZ</code>; if this fails, we use
 * {@link SimpleDateFormat#getInstance()}. Finally, if {@link
 * SimpleDateFormat#getInstance() the instance} can't parse it, we'll fall
 * back to using a {@link NumberConverter}.
 *
 * <B>NOTE: ISO 8601 extended format support is limited to a subset of the full
 * ISO 8601 standard</B>, which is a horribly complex set of rules. These
 * include:
 * <UL>
 * <LI>Dates without times: yyyy-MM-dd, yyyy-MM, or yyyy.
 * <LI>Timestamps: yyyy-MM-ddTHH:mm:ss.S or yyyy-MM-ddTHH:mm:ss or
 * yyyy-MM-ddTHH:mm. Time zones are supported.
 * </UL>
 *
 * This converter will handle both ISO basic and extended syntax forms for date
 * values. All date-time values will be formatted using SimpleDateFormat pattern
 * <code>yyyy-MM-dd'T'HH:mm:ss.SSS'Z'</code> (<b>NOTE:</B> the
 * {@link SimpleDateFormat "Z"} represents a <u>literal</u>, not an encoding).
 * Generated times are always formatted to milliseconds and in the
 * {@link #UTC coordinated universal time} time zone.
 */
public class DateTimeToNumber
	extends NumberConverter
	implements DateTimeValueConverter {

	//==========================================================================
	// STATIC DATA
	//--------------------------------------------------------------------------

	public static final DateTimeToNumber DATE_TIME_CONVERTER =
		new DateTimeToNumber();

	//==========================================================================
	// STATIC DATA -- FORMATS
	//--------------------------------------------------------------------------

	public final static TimeZone UTC = TimeZone.getTimeZone("UTC");

	/**
	 * A SimpleDateFormat pattern reflecting ISO 8601 "Combined date and time
	 * representation" that includes milliseconds and a Z literal to
	 * indicate the date-time value is in the UTC time zone and NOT local time
	 * (<b>NOTE:</B> the {@link SimpleDateFormat "Z"} represents a <u>literal</u>,
	 * not an encoding).
	 */
	public static final String ISO_8601_DATETIME_EXTENDED_Z_FORMAT =
		"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

	/**
	 * A SimpleDateFormat pattern reflecting ISO 8601 "Combined date and time
	 * representation" that includes milliseconds.
	 */
	public static final String ISO_8601_DATETIME_EXTENDED_TIMEZONE_FORMAT =
		"yyyy-MM-dd'T'HH:mm:ss.SSSXX";

	/**
	 * Fallback layout, e.g. 20240131123045.123+0000; Z here is a parsed numeric zone, unlike the
	 * quoted Z in the ISO patterns.
	 */
	private static final String COMMON_DATETIME_FORMAT = "yyyyMMddHHmmss.SSSZ";

	/**
	 * Indexed by date segment count minus one: 1 is year, 2 year-month, 3 full date.
	 */
	private static final String[] ISO_EXTENDED_DATETIME_Z_FORMATS =
		{ "yyyy'Z'", "yyyy-MM'Z'", "yyyy-MM-dd'Z'" };

	private static final String[] ISO_BASIC_DATETIME_Z_FORMATS =
		{ "yyyy'Z'", "yyyyMM'Z'", "yyyyMMdd'Z'" };

	/**
	 * Single X accepts an hour-only offset such as +05; XX and XXX below take +0530 and +05:30.
	 */
	private static final String[] ISO_EXTENDED_DATETIME_SHORT_TZ_FORMATS =
		{ "yyyyX", "yyyy-MMX", "yyyy-MM-ddX" };

	private static final String[] ISO_BASIC_DATETIME_SHORT_TZ_FORMATS =
		{ "yyyyX", "yyyyMMX", "yyyyMMddX" };

	private static final String[] ISO_EXTENDED_DATETIME_MEDIUM_TZ_FORMATS =
		{ "yyyyXX", "yyyy-MMXX", "yyyy-MM-ddXX" };

	private static final String[] ISO_BASIC_DATETIME_MEDIUM_TZ_FORMATS =
		{ "yyyyXX", "yyyyMMXX", "yyyyMMddXX" };

	private static final String[] ISO_EXTENDED_DATETIME_LONG_TZ_FORMATS =
		{ "yyyyXXX", "yyyy-MMXXX", "yyyy-MM-ddXXX" };

	private static final String[] ISO_BASIC_DATETIME_LONG_TZ_FORMATS =
		{ "yyyyXXX", "yyyyMMXXX", "yyyyMMddXXX" };

	/**
	 * Groups are year, month, day, then the time of day; the time is the last group and is parsed
	 * separately.
	 */
	private static final Pattern ISO_EXTENDED_DATETIME_Z_PATTERN = Pattern.compile(
		"^([0-9]{4})" +
		"(?:-([01][0-9])" +
		"(?:-([0-3][0-9])" +
		"(?:T([0-2][0-9](?::[0-5][0-9](?::[0-5][0-9])?)?" +
		"(?:[\\.,][0-9]+)?))?)?)?Z$"
		);

	private static final Pattern ISO_BASIC_DATETIME_Z_PATTERN = Pattern.compile(
		"^([0-9]{4})" +
		"(?:([01][0-9])" +
		"(?:([0-3][0-9])" +
		"(?:T([0-2][0-9](?:[0-5][0-9](?:[0-5][0-9])?)?" +
		"(?:[\\.,][0-9]+)?))?)?)?Z$"
		);

	/**
	 * Same as the Z pattern but with a final numeric offset group, so the time is the
	 * second-to-last group.
	 */
	private static final Pattern ISO_EXTENDED_DATETIME_TZ_PATTERN = Pattern.compile(
		"^([0-9]{4})" +
		"(?:-([01][0-9])" +
		"(?:-([0-3][0-9])" +
		"(?:T([0-2][0-9](?::[0-5][0-9](?::[0-5][0-9])?)?" +
		"(?:[\\.,][0-9]+)?))?)?)?" +
		"([+-][0-2][0-9](?::?[0-5][0-9])?)$"
		);

	private static final Pattern ISO_BASIC_DATETIME_TZ_PATTERN = Pattern.compile(
		"^([0-9]{4})" +
		"(?:([01][0-9])" +
		"(?:([0-3][0-9])" +
		"(?:T([0-2][0-9](?:[0-5][0-9](?:[0-5][0-9])?)?" +
		"(?:[\\.,][0-9]+)?))?)?)?" +
		"([+-][0-2][0-9](?::?[0-5][0-9])?)$"
		);

	//==========================================================================
	// CONSTRUCTORS
	//--------------------------------------------------------------------------

	public DateTimeToNumber() {
	}

	//==========================================================================
	// PUBLIC METHODS
	//--------------------------------------------------------------------------

	@Override
	public boolean isStandardFormat() {
		return true;
	}


	@Override
	public boolean isTimeOfDayOnly() {
		return false;
	}


	@Override
	public Long convert(final String value) {
		// Order matters: ISO first, then the compact layout, then the locale default, then a plain
		// number.
		if (StringUtil.isDefined(value)) {
			Long isoTime = convertISO_8601(value);
			if (isoTime != null) {
				return isoTime;
			}
			try {
				return getFormatter(COMMON_DATETIME_FORMAT).parse(value).getTime();
			} catch (ParseException e) {
				// Do nothing -- try local 'Simple' format
			}
			try {
				// Locale-dependent default pattern in the JVM's default zone, unlike the UTC
				// formatters above.
				return SimpleDateFormat.getInstance().parse(value).getTime();
			} catch (ParseException e) {
				// Do nothing
			}
		}
		// Also reached for undefined input, so the number converter decides what a blank value
		// yields.
		return super.convert(value);
	}


	@Override
	public String convertToString(final Long value) {
		// Null prints as the epoch, 1970-01-01T00:00:00.000Z.
		final Long timeValue = (value != null) ? value : Long.valueOf(0L);
		// Always UTC with a literal Z, never the local zone.
		return getFormatter(ISO_8601_DATETIME_EXTENDED_Z_FORMAT).format(new Date(timeValue));
	}

	//==========================================================================
	// PROTECTED METHODS
	//--------------------------------------------------------------------------

	/**
	 * Convert an ISO 8601 subset datetime string to a date/time numeric value.
	 * LIMITATIONS: Only time zones of the form +/-HH, +/-HHmm, +/-HH:mm and Z
	 * are supported. Time values may only include seconds and fractional seconds
	 * and are limited to the following precision: HH, HHmm, HHmmss, HHmmss.S+.
	 * All fields (date, time) are optional but must appear in descending
	 * significance: YYYY-MM-ddTHH. Time may only be specified if date precision
	 * exists.
	 *
	 * @param value
	 * A datetime value in a limited ISO 8601 format.
	 *
	 * @return
	 * The numeric (millisecond-precision UTC epoch time) value of the converted
	 * date/time; <code>null</code> if the date/time string could not be
	 * converted.
	 *
	 * @see TimeOfDayToNumber#convert(String)
	 */
	protected Long convertISO_8601(String value) {
		try {
			String timeOfDay = null;
			Date date = null;
			int count;
			// A value ending in Z is treated as UTC; one ending in a digit is expected to carry a
			// numeric offset.
			if (value.endsWith("Z")) {
				String[] formats = ISO_EXTENDED_DATETIME_Z_FORMATS;
				Pattern pattern = ISO_EXTENDED_DATETIME_Z_PATTERN;
				// No dash after the first character means basic syntax; a date like 2024-01 has
				// its dash at index 4.
				if (value.indexOf('-') <= 0) {
					pattern = ISO_BASIC_DATETIME_Z_PATTERN;
					formats = ISO_BASIC_DATETIME_Z_FORMATS;
				}
				final Matcher matcher = pattern.matcher(value);
				if (matcher.matches()) {
					// We have something that looks like a valid date-time value
					count = getSegmentCount(matcher);
					// The time part is cut off and added later as millis, since the date formats
					// cannot parse it.
					timeOfDay = matcher.group(matcher.groupCount());
					if (timeOfDay != null) {
						// Drops the time and its leading T: 2024-01-31T10:30Z becomes 2024-01-31Z,
						// count 4 becomes 3.
						value = value.substring(0, matcher.start(matcher.groupCount()) - 1) +
								'Z';
						--count;
					}
					// Guards the array index; counts above the three date layouts leave date null
					// and the result null.
					if (count <= formats.length) {
						date = getFormatter(formats[count - 1]).parse(value);
					}
				}
			} else if ((value.charAt(value.length() - 1) >= '0') &&
					   (value.charAt(value.length() - 1) <= '9')) {
				String[] hrMinFormats = ISO_EXTENDED_DATETIME_SHORT_TZ_FORMATS,
						 tzFormats = ISO_EXTENDED_DATETIME_MEDIUM_TZ_FORMATS,
						 offsetFormats = ISO_EXTENDED_DATETIME_LONG_TZ_FORMATS;
				Pattern pattern = ISO_EXTENDED_DATETIME_TZ_PATTERN;
				// Extended syntax has its first dash right after the year; any other dash is the
				// minus of a basic value's offset, as in 20240131-0500.
				if (value.indexOf('-') != 4) {
					pattern = ISO_BASIC_DATETIME_TZ_PATTERN;
					hrMinFormats = ISO_BASIC_DATETIME_SHORT_TZ_FORMATS;
					tzFormats = ISO_BASIC_DATETIME_MEDIUM_TZ_FORMATS;
					offsetFormats = ISO_BASIC_DATETIME_LONG_TZ_FORMATS;
				}
				final Matcher matcher = pattern.matcher(value);
				if (matcher.matches()) {
					// We have something that looks like a valid date-time value
					count = getSegmentCount(matcher);
					// Discounts the offset group so count covers only date and time segments.
					--count;
					final String timeZone = matcher.group(matcher.groupCount());
					timeOfDay = matcher.group(matcher.groupCount() - 1);
					if (timeOfDay != null) {
						// Keeps the offset: 2024-01-31T10:30+05:00 becomes 2024-01-31+05:00.
						value = value.substring(0, matcher.start(matcher.groupCount() - 1) -
												1) + timeZone;
						--count;
					}
					String[] formats;
					// The offset length picks the layout: +05 needs X, +05:30 needs XXX, +0530
					// needs XX.
					if (timeZone.length() <= 3) {
						formats = hrMinFormats;
					} else if (timeZone.indexOf(':') > 0) {
						formats = offsetFormats;
					} else {
						formats = tzFormats;
					}
					if (count <= formats.length) {
						date = getFormatter(formats[count - 1]).parse(value);
					}
				}
			}
			if (date == null) {
				return null;
			}
			long millis = date.getTime();
			// Time of day is added as millis after midnight in the parsed zone, e.g. T10:30 adds
			// 37800000.
			if (timeOfDay != null) {
				final Long time = TimeOfDayToNumber.TIME_OF_DAY_TO_NUMBER.convert(timeOfDay);
				if (time != null) {
					return millis + time.longValue();
				}
				// An unparseable time voids the whole value instead of returning the date alone.
				return null;
			}
			return millis;
		} catch (ParseException | NumberFormatException e) {
			return null;
		}
	}


	/**
	 * Creates a new strict formatter for the UTC time zone, which rejects a month or day out of
	 * range instead of rolling it into a later date.
	 */
	protected DateFormat getFormatter(
		final String format) {
		// A fresh instance per call, because SimpleDateFormat keeps mutable state between parses.
		final DateFormat formatter = new SimpleDateFormat(format);
		formatter.setTimeZone(UTC);
		formatter.setLenient(false);
		return formatter;
	}


	/**
	 * Counts the matched optional groups, which gives the precision actually present.
	 */
	private int getSegmentCount(
		final Matcher matcher) {
		int count = 0;
		for (int group = 1; group <= matcher.groupCount(); ++group) {
			if (matcher.group(group) != null) {
				++count;
			}
		}
		return count;
	}

}
