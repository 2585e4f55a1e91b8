package internal.atlaslite.jcce.expressions.select.eval.convert;

import internal.atlaslite.jcce.expressions.select.eval.ValueConverter;
import internal.atlaslite.jcce.util.StringUtil;

/** A ValueConverter that stores attribute values as decimal Longs.
 */
public class NumberConverter
	implements ValueConverter<Long> {

	//==========================================================================
	// STATIC DATA
	//--------------------------------------------------------------------------

	public static final NumberConverter NUMBER_CONVERTER =
		new NumberConverter();

	//==========================================================================
	// PUBLIC METHODS
	//--------------------------------------------------------------------------

	@Override
	public Long convert(String value) {
		// Blank or undefined input yields null rather than an exception.
		if (StringUtil.isDefined(value)) {
			// Long.valueOf takes an optional sign and decimal digits only. " 5", "1.5", "0x10" and
			// values past Long.MAX_VALUE all give null.
			try {
				return Long.valueOf(value);
			} catch (NumberFormatException e) {
				// Not a number -- fall through to return null
			}
		}
		// Null means unreadable. The evaluator turns it into a literal error, or drops the source
		// value.
		return null;
	}

	@Override
	public String convertToString(final Long value) {
		// Null is rendered as "0", so a missing value prints like zero.
		return value != null ? value.toString() : "0";
	}

}
