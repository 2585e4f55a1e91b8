/*
 * Converts attribute strings to BigInteger values and back, through a shared instance.
 */
package internal.atlaslite.jcce.expressions.select.eval.convert;

import internal.atlaslite.jcce.expressions.select.eval.ValueConverter;
import internal.atlaslite.jcce.util.StringUtil;

import java.math.BigInteger;

/** A ValueConverter that stores attribute values as BigIntegers.
 */
public class BigIntegerConverter
	implements ValueConverter<BigInteger> {

	//==========================================================================
	// STATIC DATA
	//--------------------------------------------------------------------------

	public static final BigIntegerConverter BIG_INTEGER_CONVERTER =
		new BigIntegerConverter();

	//==========================================================================
	// PUBLIC METHODS
	//--------------------------------------------------------------------------

	@Override
	public BigInteger convert(String value) {
		// Input that StringUtil.isDefined rejects is not parsed and yields null.
		if (StringUtil.isDefined(value)) {
			try {
				// Accepts an optional sign and decimal digits, e.g. -42; text such as 4.2 throws
				// NumberFormatException, which is caught so null is returned.
				return new BigInteger(value);
			} catch (NumberFormatException e) {
				// Not a number -- fall through to return null
			}
		}
		return null;
	}

	@Override
	public String convertToString(final BigInteger value) {
		// Null renders as 0, unlike the interface default, which returns null.
		return value != null ? value.toString() : "0";
	}

}
