/*
 * Contract for reading an object's attribute values by name, as strings, longs or big integers;
 * each attribute may hold several values.
 */
package internal.atlaslite.jcce.expressions.select.eval;

import java.math.BigInteger;
import java.util.Collection;

public interface EvaluationObject {

	public Collection<? extends String> getStringValue(final String attributeName);
	public Collection<? extends Long> getNumberValue(final String attributeName);
	public Collection<? extends BigInteger> getBigIntegerValue(final String attributeName);

}
