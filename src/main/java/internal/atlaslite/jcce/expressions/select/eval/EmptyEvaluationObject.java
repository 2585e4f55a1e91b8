/*
 * Evaluation object with no attribute values: each getter returns an empty list for any attribute
 * name, so callers iterate nothing instead of handling null.
 */
package internal.atlaslite.jcce.expressions.select.eval;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Collections;

public class EmptyEvaluationObject
	implements EvaluationObject {

	@Override
	public Collection<? extends String> getStringValue(final String attributeName) {
		return Collections.emptyList();
	}

	@Override
	public Collection<? extends Long> getNumberValue(final String attributeName) {
		return Collections.emptyList();
	}

	@Override
	public Collection<? extends BigInteger> getBigIntegerValue(final String attributeName) {
		return Collections.emptyList();
	}

}
