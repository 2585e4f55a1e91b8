/*
 * Base schema whose number and big-integer converter lookups return null for every attribute,
 * leaving subclasses to supply getValueType.
 */
package internal.atlaslite.jcce.expressions.select.eval;

import java.math.BigInteger;

public abstract class AbstractEvaluationSchema implements EvaluationSchema {

	@Override
	public ValueConverter<Long> getNumberConverter(final String attributeName) {
		return null;
	}

	@Override
	public ValueConverter<BigInteger> getBigIntegerConverter(
		final String attributeName) {
		return null;
	}

}
