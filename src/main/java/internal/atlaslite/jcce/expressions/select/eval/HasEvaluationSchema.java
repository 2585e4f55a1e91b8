package internal.atlaslite.jcce.expressions.select.eval;

import internal.atlaslite.jcce.exception.CoreExceptionWithOutcome;

/**
 * Interface for classes that provide an {@link EvaluationSchema}.
 */
public interface HasEvaluationSchema {

	/**
	 * Schema lookup may fail with an outcome exception rather than return null.
	 */
	public EvaluationSchema getSchema()
		throws CoreExceptionWithOutcome;

}
