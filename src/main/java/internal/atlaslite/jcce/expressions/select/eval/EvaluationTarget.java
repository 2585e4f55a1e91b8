/*
 * Supplies the candidate objects that a match iterates and tests.
 */
package internal.atlaslite.jcce.expressions.select.eval;

import java.util.Collection;

public interface EvaluationTarget<T extends EvaluationObject> {

	public Collection<? extends T> getObjects();

}
