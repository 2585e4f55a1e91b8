package internal.atlaslite.jcce.expressions.select.eval;

import internal.atlaslite.jcce.expressions.select.SelectExpression;
import internal.atlaslite.jcce.expressions.select.structure.SelectExpressionImpl;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Tests candidate objects against a compiled expression, using one schema for the source object
 * and one for the targets.
 */
public class ExpressionEvaluator {

	/** Specifies the default evaluation operation for multi-valued attributes
	 */
	public enum MultiValueMethod {
		/** Objects will be included in the result set if the expression results in
		 * true for any of the values of the attribute for which the expression is
		 * being evaluated.
		 */
		MATCH_ANY,
		/** Objects will only be tested against the first instance of a
		 * multi-valued attribute.
		 */
		MATCH_FIRST,
		/** Objects will only be included in the resulting set if the expression
		 * results in true for all the attribute's values. An attribute for which
		 * no values exist will result in a true match in the same manner as {@link
		 * #MATCH_ANY}.
		 */
		MATCH_ALL,
		/** Objects will only be included in the resulting set if the expression
		 * results in true for all of the attribute's values and no others. An
		 * attribute for which no values exist will only be matched if the
		 * expression evaluates to false.
		 */
		MATCH_EXACT
	}

	//==========================================================================
	// STATIC DATA
	//--------------------------------------------------------------------------

	public static final EvaluationSchema DEFAULT_SCHEMA = new DefaultSchema();

	//==========================================================================
	// INSTANCE DATA
	//--------------------------------------------------------------------------

	private final EvaluationSchema m_sourceSchema;
	/**
	 * Never replaced after construction; the compiled evaluator is built against these same
	 * schemas.
	 */
	private final EvaluationSchema m_targetSchema;
	private final MultiValueMethod m_valueMethod;
	private final Evaluator m_evaluator;

	//==========================================================================
	// CONSTRUCTORS
	//--------------------------------------------------------------------------

	public ExpressionEvaluator(
		final SelectExpression expression) {
		this(expression, DEFAULT_SCHEMA, DEFAULT_SCHEMA);
	}

	public ExpressionEvaluator(
		final SelectExpression expression,
		final EvaluationSchema sourceSchema,
		final EvaluationSchema targetSchema) {
		this(expression, MultiValueMethod.MATCH_ANY, sourceSchema, targetSchema);
	}

	public ExpressionEvaluator(
		final SelectExpression expression,
		final MultiValueMethod method,
		final EvaluationSchema sourceSchema,
		final EvaluationSchema targetSchema) {
		m_sourceSchema = sourceSchema;
		m_targetSchema = targetSchema;
		// A null method falls back to MATCH_ANY, so getValueMethod never returns null.
		m_valueMethod = method != null ? method : MultiValueMethod.MATCH_ANY;
		// The expression must be a SelectExpressionImpl; any other implementation fails here with
		// a ClassCastException.
		m_evaluator = Evaluator.construct(
			(SelectExpressionImpl) expression, getSourceSchema(), getTargetSchema());
	}

	//==========================================================================
	// PUBLIC METHODS
	//--------------------------------------------------------------------------

	/**
	 * Retrieve the EvaluationSchema for the source object. This defaults to
	 * {@link #DEFAULT_SCHEMA} unless an instance was provided when this instance
	 * was constructed. All attributes are assumed to be strings using the
	 * default schema.
	 */
	public EvaluationSchema getSourceSchema() {
		return m_sourceSchema;
	}

	/**
	 * Retrieve the EvaluationSchema for the target objects. This defaults to
	 * {@link #DEFAULT_SCHEMA} unless an instance was provided when this instance
	 * was constructed. All attributes are assumed to be strings using the
	 * default schema.
	 */
	public EvaluationSchema getTargetSchema() {
		return m_targetSchema;
	}

	/**
	 * Retrieve the Multivalue Method for this evaluation. This defaults to
	 * {@link MultiValueMethod#MATCH_ANY} unless an instance was provided when
	 * this instance was constructed.
	 */
	public MultiValueMethod getValueMethod() {
		return m_valueMethod;
	}

	protected Evaluator getEvaluator() {
		return m_evaluator;
	}

	/**
	 * Find objects that match this expression.
	 *
	 * @param object
	 * An object to be match-tested against a collection of objects.
	 * @param target
	 * A collection of objects to test against.
	 * @param <T>
	 * The type of the objects to test against this instance.
	 *
	 * @return
	 * A collection of matching objects. If no objects match this instance's
	 * selection criteria, this method returns an empty collection; it will
	 * <u>NEVER</u> return <code>null</code>.
	 */
	@SuppressWarnings("unchecked")
	public <T extends EvaluationObject> Collection<? extends T> match(
		final EvaluationObject object,
		final EvaluationTarget<T> target)
		throws ExpressionEvaluationException {
		// Always a fresh list, so the result is empty rather than null when nothing matches; order
		// follows target.getObjects().
		final Collection<T> collection = new ArrayList<T>();
		for (T candidate: target.getObjects()) {
			// The first evaluation failure aborts the whole match and discards partial results.
			if (getEvaluator().evaluate(this, object, candidate)) {
				collection.add(candidate);
			}
		}
		return collection;
	}

	//==========================================================================
	// PROTECTED INNER CLASSES
	//--------------------------------------------------------------------------

	protected static class DefaultSchema extends AbstractEvaluationSchema {

		// Default -- use all attributes as strings
		@Override
		public ValueType getValueType(final String attributeName) {
			return ValueType.STRING;
		}

	}

}
