/*
 * Evaluation exception that names the attribute whose value was missing or could not be read.
 */
package internal.atlaslite.jcce.expressions.select.eval;

import java.text.MessageFormat;

public class MissingValueException
	extends ExpressionEvaluationException {

	//==========================================================================
	// STATIC DATA
	//--------------------------------------------------------------------------

	private static final String MSG_FORMAT =
		"Missing value for attribute ''{0}''";
	private static final String MSG_FORMAT_ERR =
		"Unexpected error encountered when attempting to obtain value for attribute ''{0}''";

	//==========================================================================
	// CONSTRUCTORS
	//--------------------------------------------------------------------------

	public MissingValueException(
		final String attributeName) {
		this(attributeName, null);
	}

	public MissingValueException(
		final String attributeName,
		final Throwable cause) {
		// A non-null cause picks the error wording; the doubled quotes print as single quotes, so
		// attribute host gives Missing value for attribute 'host'.
		super(
			MessageFormat.format(
				cause != null ? MSG_FORMAT_ERR : MSG_FORMAT,
				attributeName),
			cause);
	}

}
