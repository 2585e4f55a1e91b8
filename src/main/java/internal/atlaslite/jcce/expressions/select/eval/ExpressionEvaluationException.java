/*
 * Checked exception for expression evaluation failures; the one-argument constructors pass null
 * for the absent message or cause.
 */
package internal.atlaslite.jcce.expressions.select.eval;

public class ExpressionEvaluationException
	extends Exception {

	public ExpressionEvaluationException(
		final String message) {
		this(message, null);
	}

	public ExpressionEvaluationException(
		final Throwable cause) {
		this(null, cause);
	}

	public ExpressionEvaluationException(
		final String message,
		final Throwable cause) {
		super(message, cause);
	}

}
