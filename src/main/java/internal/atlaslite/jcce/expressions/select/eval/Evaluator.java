package internal.atlaslite.jcce.expressions.select.eval;

import internal.atlaslite.jcce.expressions.select.eval.EvaluationSchema.ValueType;
import internal.atlaslite.jcce.expressions.select.eval.ExpressionEvaluator.MultiValueMethod;
import internal.atlaslite.jcce.expressions.select.eval.convert.BigIntegerConverter;
import internal.atlaslite.jcce.expressions.select.eval.convert.NumberConverter;
import internal.atlaslite.jcce.expressions.select.structure.SelectExpressionImpl;
import internal.atlaslite.jcce.expressions.select.structure.SelectExpressionImpl.Comparison;
import internal.atlaslite.jcce.expressions.select.structure.SelectExpressionImpl.Logical;
import internal.atlaslite.jcce.expressions.select.structure.SelectExpressionImpl.Node;
import internal.atlaslite.jcce.expressions.select.structure.SelectExpressionImpl.Not;
import internal.atlaslite.jcce.expressions.select.structure.SelectExpressionImpl.Operator;
import internal.atlaslite.jcce.util.ObjectUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A select expression compiled against a source and a target schema: one evaluator per node of
 * the expression tree, literals already converted to the type of the attribute they are compared
 * with.
 */
public abstract class Evaluator {

	//==========================================================================
	// STATIC DATA
	//--------------------------------------------------------------------------

	/** Reads a string attribute's text as it is. */
	private static final ValueConverter<String> STRING_CONVERTER = value -> value;

	//==========================================================================
	// PUBLIC METHODS
	//--------------------------------------------------------------------------

	/**
	 * Compiles the expression: attributes left of an operator are the target's, $attributes the
	 * source's.
	 */
	public static Evaluator construct(
		final SelectExpressionImpl expression,
		final EvaluationSchema sourceSchema,
		final EvaluationSchema targetSchema) {
		// The tree is compiled once, here. An unreadable literal does not fail here; it fails
		// every later evaluation.
		return compile(expression.getRoot(), sourceSchema, targetSchema);
	}

	/**
	 * Tells whether the expression is true for the candidate, the source object supplying the
	 * $attributes; the evaluator's MultiValueMethod says how multi-valued attributes count.
	 */
	public abstract boolean evaluate(
		ExpressionEvaluator evaluator,
		EvaluationObject source,
		EvaluationObject candidate)
		throws ExpressionEvaluationException;

	//==========================================================================
	// PRIVATE METHODS
	//--------------------------------------------------------------------------

	private static Evaluator compile(
		final Node node,
		final EvaluationSchema sourceSchema,
		final EvaluationSchema targetSchema) {
		if (node instanceof Logical) {
			final Logical logical = (Logical) node;
			final List<Evaluator> operands = new ArrayList<>();
			for (Node operand : logical.getOperands()) {
				operands.add(compile(operand, sourceSchema, targetSchema));
			}
			// Operands keep their parsed order, and LogicalEvaluator stops early in that order.
			return new LogicalEvaluator(logical.isAnd(), operands);
		}
		if (node instanceof Not) {
			final Evaluator operand = compile(((Not) node).getOperand(), sourceSchema, targetSchema);
			return new Evaluator() {
				@Override
				public boolean evaluate(final ExpressionEvaluator evaluator, final EvaluationObject source,
					final EvaluationObject candidate) throws ExpressionEvaluationException {
					return !operand.evaluate(evaluator, source, candidate);
				}
			};
		}
		// Any node that is neither Logical nor Not is taken to be a Comparison. Another node type
		// would fail this cast.
		return new ComparisonEvaluator((Comparison) node, sourceSchema, targetSchema);
	}

	/** The converter that reads the attribute's text as the given type. */
	private static ValueConverter<?> converterOf(
		final EvaluationSchema schema,
		final String attributeName,
		final ValueType type) {
		switch (type) {
			case NUMBER:
				final ValueConverter<Long> number = schema.getNumberConverter(attributeName);
				// The schema's own converter wins; when it has none (null), the default one is
				// used.
				return number != null ? number : NumberConverter.NUMBER_CONVERTER;
			case BIG_INTEGER:
				final ValueConverter<BigInteger> bigInteger = schema.getBigIntegerConverter(attributeName);
				return bigInteger != null ? bigInteger : BigIntegerConverter.BIG_INTEGER_CONVERTER;
			default:
				// STRING and any other type are read as the text itself.
				return STRING_CONVERTER;
		}
	}

	/** The object's values of the attribute as the given type; a failing getter is a missing value. */
	private static Collection<?> valuesOf(
		final EvaluationObject object,
		final String attributeName,
		final ValueType type)
		throws MissingValueException {
		try {
			final Collection<?> values;
			switch (type) {
				case NUMBER:
					values = object.getNumberValue(attributeName);
					break;
				case BIG_INTEGER:
					values = object.getBigIntegerValue(attributeName);
					break;
				default:
					values = object.getStringValue(attributeName);
					break;
			}
			// A getter that returns null counts as an attribute with no values.
			return values != null ? values : Collections.emptyList();
		} catch (RuntimeException e) {
			// A getter that throws counts as a missing value, so it surfaces as a checked
			// exception from evaluate.
			throw new MissingValueException(attributeName, e);
		}
	}

	//==========================================================================
	// PRIVATE INNER CLASSES
	//--------------------------------------------------------------------------

	private static final class LogicalEvaluator extends Evaluator {
		private final boolean m_and;
		private final List<Evaluator> m_operands;

		LogicalEvaluator(final boolean and, final List<Evaluator> operands) {
			m_and = and;
			m_operands = operands;
		}

		@Override
		public boolean evaluate(final ExpressionEvaluator evaluator, final EvaluationObject source,
			final EvaluationObject candidate) throws ExpressionEvaluationException {
			// AND stops at the first false operand, OR at the first true one.
			for (Evaluator operand : m_operands) {
				// For AND, a false operand returns false at once; for OR, a true one returns true.
				// The parser never builds a Logical with fewer than two operands.
				if (operand.evaluate(evaluator, source, candidate) != m_and) {
					return !m_and;
				}
			}
			return m_and;
		}
	}

	private static final class ComparisonEvaluator extends Evaluator {
		private final Comparison m_comparison;
		private final ValueType m_targetType;
		private final ValueConverter<?> m_targetConverter;
		private final ValueType m_sourceType;
		private final ValueConverter<?> m_sourceConverter;
		/** The converted literal; null for a source attribute. */
		private final Object m_literal;
		/** Raised on every evaluation when the literal could not be read. */
		private final String m_literalError;

		ComparisonEvaluator(final Comparison comparison, final EvaluationSchema sourceSchema,
			final EvaluationSchema targetSchema) {
			m_comparison = comparison;
			m_targetType = targetSchema.getValueType(comparison.getAttribute());
			m_targetConverter = converterOf(targetSchema, comparison.getAttribute(), m_targetType);
			if (comparison.isSourceAttribute()) {
				m_sourceType = sourceSchema.getValueType(comparison.getOperand());
				m_sourceConverter = converterOf(sourceSchema, comparison.getOperand(), m_sourceType);
				m_literal = null;
				m_literalError = null;
			} else {
				m_sourceType = null;
				m_sourceConverter = null;
				// The literal is read with the target's converter: "10" for a NUMBER attribute
				// becomes Long 10. "ten" becomes null, which sets m_literalError.
				m_literal = m_targetConverter.convert(comparison.getOperand());
				m_literalError = (m_literal != null) ? null :
					"Unable to read the literal '" + comparison.getOperand() + "' as a value of attribute '" +
					comparison.getAttribute() + "'";
			}
		}

		@Override
		public boolean evaluate(final ExpressionEvaluator evaluator, final EvaluationObject source,
			final EvaluationObject candidate) throws ExpressionEvaluationException {
			// The failure is raised here rather than in the constructor, so compiling never
			// throws.
			if (m_literalError != null) {
				throw new ExpressionEvaluationException(m_literalError);
			}
			final Collection<?> operands = m_comparison.isSourceAttribute() ? sourceValues(source) :
				Collections.singletonList(m_literal);
			final Collection<?> values = valuesOf(candidate, m_comparison.getAttribute(), m_targetType);
			final MultiValueMethod method = evaluator.getValueMethod();

			// With no candidate value, MATCH_ALL returns true and every other method returns
			// false.
			if (values.isEmpty()) {
				// No candidate value: only MATCH_ALL holds, vacuously.
				return method == MultiValueMethod.MATCH_ALL;
			}
			if (method == MultiValueMethod.MATCH_FIRST) {
				// Only the first value in the collection's iteration order is tested.
				return holdsForAny(Collections.singletonList(values.iterator().next()), operands);
			}
			// MATCH_ANY returns at the first value that matches. MATCH_ALL and MATCH_EXACT return
			// false at the first value that does not.
			for (Object value : values) {
				final boolean matches = holdsForAny(Collections.singletonList(value), operands);
				if (method == MultiValueMethod.MATCH_ANY && matches) {
					return true;
				}
				if (method != MultiValueMethod.MATCH_ANY && !matches) {
					return false;
				}
			}
			// Example: candidate values {1, 2} and source values {1, 2, 3} with "=". Every
			// candidate value matches, but 3 is unmet, so the result is false.
			if (method == MultiValueMethod.MATCH_EXACT) {
				// Every operand value must also be met by some candidate value.
				for (Object operand : operands) {
					if (!holdsForAny(values, Collections.singletonList(operand))) {
						return false;
					}
				}
			}
			// Reaching here means no value matched under MATCH_ANY (false), or every value matched
			// under the others (true).
			return method != MultiValueMethod.MATCH_ANY;
		}

		/** The source attribute's values, brought over as text when its type is not the target's. */
		@SuppressWarnings("unchecked")
		private Collection<?> sourceValues(final EvaluationObject source) throws MissingValueException {
			final String name = m_comparison.getOperand();
			final Collection<?> values = valuesOf(source, name, m_sourceType);
			// An absent or empty source attribute is an error, not a non-match.
			if (values.isEmpty()) {
				throw new MissingValueException(name);
			}
			// When the types agree, values are compared as they come.
			if (m_sourceType == m_targetType) {
				return values;
			}
			final List<Object> converted = new ArrayList<>();
			for (Object value : values) {
				// Values cross types through text. Number 7 becomes "7" for a STRING target, while
				// text "x" is dropped for a NUMBER target. If all are dropped, nothing matches.
				final Object targetValue = m_targetConverter.convert(
					((ValueConverter<Object>) m_sourceConverter).convertToString(value));
				if (targetValue != null) {
					converted.add(targetValue);
				}
			}
			return converted;
		}

		/** True when the operator holds, by natural order, for some value and some operand value. */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		private boolean holdsForAny(final Collection<?> values, final Collection<?> operands) {
			final Operator operator = m_comparison.getOperator();
			for (Object value : values) {
				for (Object operand : operands) {
					// Both sides are of the target type, so text compares by character order: "5"
					// > "10".
					if (operator.test(ObjectUtil.compare((Comparable) value, (Comparable) operand))) {
						return true;
					}
				}
			}
			return false;
		}
	}

}
