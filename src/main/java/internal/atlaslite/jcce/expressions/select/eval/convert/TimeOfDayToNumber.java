package internal.atlaslite.jcce.expressions.select.eval.convert;

import internal.atlaslite.jcce.expressions.select.eval.DateTimeValueConverter;
import internal.atlaslite.jcce.util.DateTimeUtil;
import internal.atlaslite.jcce.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A value converter that attempts to interpret string values as a time-of-day
 * value. The value should be in <a href=
 * "https://en.wikipedia.org/wiki/ISO_8601#Times">Times section of the ISO 8601
 * format</a>. This converter will handle both ISO basic and extended syntax
 * forms along with colloquial (12-hour) format. All date values will be
 * formatted using SimpleDateFormat pattern <code>HH:mm:ss.SSS</code>.
 * Generated times are always formatted to milliseconds.
 *
 * <B>NOTE: ISO 8601 extended format support is limited to a subset of the
 * full ISO 8601 standard</B>, which is a horribly complex set of rules.
 * These include:
 * <UL>
 * <LI>Time only: HH, HH:mm or HH:mm:ss. The time precision can be extended
 * with fractional values (e.g., HH:mm:ss.1) to make the value more precise.
 * Time zones are not supported.
 * </UL>
 */
public class TimeOfDayToNumber
	extends NumberConverter
	implements DateTimeValueConverter {

	//==========================================================================
	// STATIC DATA
	//--------------------------------------------------------------------------

	public static final TimeOfDayToNumber TIME_OF_DAY_TO_NUMBER =
		new TimeOfDayToNumber();

	//==========================================================================
	// STATIC DATA -- FORMATS
	//--------------------------------------------------------------------------

	public static final String ISO_8601_TIME_EXTENDED_FORMAT = "HH:mm:ss.SSS";

	/**
	 * Compact layout without colons, e.g. 103045.500.
	 */
	public static final String ISO_8601_TIME_BASIC_FORMAT = "HHmmss.SSS";

	/**
	 * Accepts 24, 24:00, 24:00:00 and zero fractions as end-of-day midnight.
	 */
	static final Pattern TOD_ISO_EXTENDED_24_HOURS = Pattern.compile(
		"^24(?::00(?::00)?)?(?:[\\.,]0+)?$"
		);

	static final Pattern TOD_ISO_BASIC_24_HOURS = Pattern.compile(
		"^24(?:00(?:00)?)?(?:[\\.,]0+)?$"
		);

	/**
	 * Groups are hours, minutes, seconds and fraction; hours may have one digit.
	 */
	static final Pattern TOD_ISO_EXTENDED_TIME = Pattern.compile(
		"^((?:2[0-3])|(?:[0-1]?[0-9]))" +
		"(?::([0-5][0-9])(?::([0-5][0-9]))?)?" +
		"(?:[\\.,]([0-9]+))?$"
		);

	static final Pattern TOD_ISO_BASIC_TIME = Pattern.compile(
		"^((?:2[0-3])|(?:[0-1]?[0-9]))" +
		"(?:([0-5][0-9])(?:([0-5][0-9]))?)?" +
		"(?:[\\.,]([0-9]+))?$"
		);

	/**
	 * The am/pm marker is group 5; it allows optional spaces before it, and the pattern has no end
	 * anchor.
	 */
	static final Pattern TOD_12_EXTENDED_PATTERN = Pattern.compile(
		"^((?:1?[0-2])|(?:0?[0-9]))" +
		"(?::([0-5][0-9])(?::([0-5][0-9]))?)?" +
		"(?:[\\.,]([0-9]+))?" +
		" *((?:am)|(?:AM)|(?:pm)|(?:PM))"
		);

	static final Pattern TOD_12_BASIC_PATTERN = Pattern.compile(
		"^((?:1?[0-2])|(?:0?[0-9]))" +
		"(?:([0-5][0-9])(?:([0-5][0-9]))?)?" +
		"(?:[\\.,]([0-9]+))?" +
		" *((?:am)|(?:AM)|(?:pm)|(?:PM))"
		);

	/**
	 * 86400000 ms, returned for the 24:00 form instead of 0.
	 */
	private static final long MIDNIGHT_24 = DateTimeUtil.MILLISECONDS_ONE_DAY;

	/**
	 * Indexed by 3 minus the last unit: seconds, minutes, hours.
	 */
	private static final long[] UNITS =
		{ DateTimeUtil.MILLISECONDS_ONE_SECOND, DateTimeUtil.MILLISECONDS_ONE_MINUTE, DateTimeUtil.MILLISECONDS_ONE_HOUR };

	//==========================================================================
	// CONSTRUCTORS
	//--------------------------------------------------------------------------

	public TimeOfDayToNumber() {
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
		return true;
	}


	@Override
	public Long convert(final String value)
		throws NumberFormatException {
		if (StringUtil.isDefined(value)) {
			boolean is24FormattedTime = true;
			Pattern timeOfDay_24hour = TOD_ISO_EXTENDED_24_HOURS;
			Pattern timeOfDay = TOD_ISO_EXTENDED_TIME;
			Pattern timeOfDay_12hour = TOD_12_EXTENDED_PATTERN;
			// A colon at index 0 or none at all selects the basic patterns.
			if (value.indexOf(':') <= 0) {	// No colon: iso basic
				timeOfDay_24hour = TOD_ISO_BASIC_24_HOURS;
				timeOfDay = TOD_ISO_BASIC_TIME;
				timeOfDay_12hour = TOD_12_BASIC_PATTERN;
			}

			// Checked first, since the general patterns allow hours only up to 23.
			if (timeOfDay_24hour.matcher(value).matches()) {
				// Special 24-hour representation for midnight
				return MIDNIGHT_24;
			}

			Matcher time = timeOfDay.matcher(value);
			if (!time.matches()) {
				time = timeOfDay_12hour.matcher(value);
				if (time.matches()) {
					is24FormattedTime = false;
				}
			}
			if (time.matches()) {
				// We have something that resembles a valid time
				long timeOfDayMillis;
				int groups = 0;
				for (int g = 1; g <= time.groupCount(); ++g) {
					if (time.group(g) != null) {
						++groups;
					}
				}
				if (!is24FormattedTime) {
					// The marker group is not a time unit, so it must not shift the fraction
					// scale.
					--groups;	// Discount trailing AM/PM
				}
				// Calculate the time
				// hours
				timeOfDayMillis = Integer.parseInt(time.group(1)) * DateTimeUtil.MILLISECONDS_ONE_HOUR;
				if (!is24FormattedTime) {
					if ("pm".equals(time.group(5).toLowerCase())) {
						// 12pm stays 12:00, while 1pm becomes 13:00.
						if (timeOfDayMillis < 12 * DateTimeUtil.MILLISECONDS_ONE_HOUR) {
							timeOfDayMillis += 12 * DateTimeUtil.MILLISECONDS_ONE_HOUR;
						}
					} else if (timeOfDayMillis >= 12 * DateTimeUtil.MILLISECONDS_ONE_HOUR) {
						// 12am maps to midnight.
						timeOfDayMillis = 0;	// 12am = 0 24-hour
					}
				}
				// minutes
				String minutes = time.group(2);
				if (StringUtil.isDefined(minutes)) {
					timeOfDayMillis += Integer.parseInt(minutes) * DateTimeUtil.MILLISECONDS_ONE_MINUTE;
					// seconds
					String seconds = time.group(3);
					if (StringUtil.isDefined(seconds)) {
						timeOfDayMillis += Integer.parseInt(seconds) * DateTimeUtil.MILLISECONDS_ONE_SECOND;
					}
				}
				// The fraction applies to the last unit present (hours, minutes or seconds)
				String fraction = time.group(4);
				if (StringUtil.isDefined(fraction)) {
					// Groups excluding the fraction give the last unit: 1 hours, 2 minutes, 3
					// seconds.
					final int fractional = --groups;
					final long numerator = Long.parseLong(fraction);
					if (numerator > 0) {
						long denominator = 1;
						for (int c = 0; c < fraction.length(); ++c) {
							denominator *= 10L;
						}
						// For example 10:30.5 gives fractional 2, so 5 * 60000 / 10 adds 30000 ms.
						timeOfDayMillis += (numerator * UNITS[3 - fractional]) / denominator;
					}
				}
				return Long.valueOf(timeOfDayMillis);
			}
		}
		// Input matching no time form falls back to numeric parsing.
		return super.convert(value);
	}


	@Override
	public String convertToString(final Long value) {
		// Null prints as 00:00:00.000.
		final Long timeValue = (value != null) ? value : Long.valueOf(0L);
		SimpleDateFormat formatter = new SimpleDateFormat(ISO_8601_TIME_EXTENDED_FORMAT);
		// UTC keeps offset 0 as 00:00; 86400000 wraps to 00:00:00.000 too.
		formatter.setTimeZone(DateTimeToNumber.UTC);
		return formatter.format(new Date(timeValue));
	}

}
