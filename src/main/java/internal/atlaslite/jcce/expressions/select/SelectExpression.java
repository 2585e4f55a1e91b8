package internal.atlaslite.jcce.expressions.select;

/**
 * A select expression, which an ExpressionEvaluator tests candidate objects against.
 */
public interface SelectExpression {
}
