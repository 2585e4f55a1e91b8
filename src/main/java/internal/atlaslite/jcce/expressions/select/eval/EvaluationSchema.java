package internal.atlaslite.jcce.expressions.select.eval;

import java.math.BigInteger;

/**
 * Defines the schema of attributes for the purposes of expression evaluation.
 */
public interface EvaluationSchema {

	/**
	 * Type under which an attribute's values are read and compared.
	 */
	public static enum ValueType {
		STRING,
		NUMBER,
		BIG_INTEGER
	}

	public ValueType getValueType(String attributeName);
	public ValueConverter<Long> getNumberConverter(String attributeName);
	public ValueConverter<BigInteger> getBigIntegerConverter(String attributeName);

}
