package internal.atlaslite.jcce.expressions.select.structure;

import internal.atlaslite.jcce.expressions.select.SelectExpression;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A parsed select expression: the text and the tree parsed from it.
 *
 * <pre>
 * expression := and { OR and }
 * and        := unary { AND unary }
 * unary      := NOT unary | "(" expression ")" | comparison
 * comparison := attribute operator operand
 * operator   := "=" | "!=" | "&lt;" | "&lt;=" | "&gt;" | "&gt;="
 * operand    := 'text' | "text" | $attribute | word
 * </pre>
 *
 * AND, OR and NOT are read in any case. A word runs until white space, a parenthesis, a quote or
 * an operator character; in quotes a backslash takes the next character as it is.
 */
public class SelectExpressionImpl
	implements SelectExpression {

	//==========================================================================
	// TREE
	//--------------------------------------------------------------------------

	/** The comparison operators. */
	public enum Operator {
		/**
		 * Lookup is by exact text, so the order of the constants does not matter.
		 */
		EQ("="), NE("!="), LT("<"), LE("<="), GT(">"), GE(">=");

		private final String m_text;

		private Operator(final String text) {
			m_text = text;
		}

		/** True when a result of compareTo satisfies this operator. */
		public boolean test(final int comparison) {
			switch (this) {
				case EQ: return comparison == 0;
				case NE: return comparison != 0;
				case LT: return comparison < 0;
				case LE: return comparison <= 0;
				case GT: return comparison > 0;
				default: return comparison >= 0;
			}
		}
	}

	/** A node of the expression tree. */
	public abstract static class Node {
	}

	/** An AND or an OR of two or more operands. */
	public static final class Logical extends Node {
		private final boolean m_and;
		private final List<Node> m_operands;

		Logical(final boolean and, final List<Node> operands) {
			m_and = and;
			// The list is wrapped, not copied. The parser never touches it after this.
			m_operands = Collections.unmodifiableList(operands);
		}

		/** True for AND, false for OR. */
		public boolean isAnd() { return m_and; }

		public List<Node> getOperands() { return m_operands; }
	}

	/** The negation of its operand. */
	public static final class Not extends Node {
		private final Node m_operand;

		Not(final Node operand) {
			m_operand = operand;
		}

		public Node getOperand() { return m_operand; }
	}

	/** A target attribute compared with a literal or with a source attribute. */
	public static final class Comparison extends Node {
		private final String m_attribute;
		private final Operator m_operator;
		private final String m_operand;
		private final boolean m_sourceAttribute;

		Comparison(final String attribute, final Operator operator, final String operand,
			final boolean sourceAttribute) {
			m_attribute = attribute;
			m_operator = operator;
			m_operand = operand;
			m_sourceAttribute = sourceAttribute;
		}

		/** The candidate's attribute, left of the operator. */
		public String getAttribute() { return m_attribute; }

		public Operator getOperator() { return m_operator; }

		/** The literal text, or the source attribute's name. */
		public String getOperand() { return m_operand; }

		/** True when the operand names an attribute of the source object ($name). */
		public boolean isSourceAttribute() { return m_sourceAttribute; }
	}

	//==========================================================================
	// INSTANCE DATA
	//--------------------------------------------------------------------------

	private final String m_text;
	private final Node m_root;

	//==========================================================================
	// CONSTRUCTORS
	//--------------------------------------------------------------------------

	/**
	 * @throws ParseException
	 * if the text is not an expression; its error offset is where the fault is.
	 */
	public SelectExpressionImpl(
		final String text)
		throws ParseException {
		m_text = text;
		// Null text is parsed as empty text, which fails with "Attribute name expected" at offset
		// 0.
		m_root = new Parser(text != null ? text : "").parse();
	}

	//==========================================================================
	// PUBLIC METHODS
	//--------------------------------------------------------------------------

	/** The root of the parsed tree. */
	public Node getRoot() {
		return m_root;
	}

	@Override
	public String toString() {
		return m_text;
	}

	//==========================================================================
	// PRIVATE INNER CLASSES
	//--------------------------------------------------------------------------

	private enum TokenType { WORD, QUOTED, SOURCE, OPERATOR, OPEN, CLOSE, END }

	private static final class Token {
		final TokenType m_type;
		final String m_text;
		final int m_offset;

		Token(final TokenType type, final String text, final int offset) {
			m_type = type;
			m_text = text;
			m_offset = offset;
		}
	}

	/** A recursive-descent parser over the text, one token of lookahead. */
	private static final class Parser {
		private static final String OPERATOR_CHARS = "=!<>";

		private final String m_text;
		private int m_pos;
		private Token m_token;

		Parser(final String text) {
			m_text = text;
		}

		Node parse() throws ParseException {
			// The first token is loaded before descent, because every parse method expects m_token
			// to be current.
			advance();
			Node root = parseExpression();
			// Leftover input, such as a stray ")", is reported at its own offset.
			if (m_token.m_type != TokenType.END) {
				throw new ParseException("Unexpected '" + m_token.m_text + "'", m_token.m_offset);
			}
			return root;
		}

		private Node parseExpression() throws ParseException {
			List<Node> operands = new ArrayList<>();
			operands.add(parseAnd());
			// OR binds looser than AND: "a=1 OR b=2 AND c=3" parses as OR(a=1, AND(b=2, c=3)).
			while (isKeyword("OR")) {
				advance();
				operands.add(parseAnd());
			}
			// A single operand is returned as it is, so every Logical has two or more operands.
			return operands.size() == 1 ? operands.get(0) : new Logical(false, operands);
		}

		private Node parseAnd() throws ParseException {
			List<Node> operands = new ArrayList<>();
			operands.add(parseUnary());
			while (isKeyword("AND")) {
				advance();
				operands.add(parseUnary());
			}
			return operands.size() == 1 ? operands.get(0) : new Logical(true, operands);
		}

		private Node parseUnary() throws ParseException {
			// Keywords are recognized only as bare words, so a quoted 'NOT' is a literal. An
			// attribute named not, in any case, cannot start a comparison.
			if (isKeyword("NOT")) {
				advance();
				return new Not(parseUnary());
			}
			if (m_token.m_type == TokenType.OPEN) {
				advance();
				Node inner = parseExpression();
				// A missing ")" is reported at the offset of the token found in its place.
				if (m_token.m_type != TokenType.CLOSE) {
					throw new ParseException("Missing ')'", m_token.m_offset);
				}
				advance();
				return inner;
			}
			return parseComparison();
		}

		private Node parseComparison() throws ParseException {
			// The attribute must be a bare word. A quoted or $ name is rejected here.
			if (m_token.m_type != TokenType.WORD) {
				throw new ParseException("Attribute name expected", m_token.m_offset);
			}
			String attribute = m_token.m_text;
			advance();

			if (m_token.m_type != TokenType.OPERATOR) {
				throw new ParseException("Operator expected", m_token.m_offset);
			}
			Operator operator = null;
			// The lexer forms "=", "!", "<", ">", "!=", "<=" and ">=". A lone "!" matches nothing
			// and is rejected below.
			for (Operator candidate : Operator.values()) {
				if (candidate.m_text.equals(m_token.m_text)) {
					operator = candidate;
				}
			}
			if (operator == null) {
				throw new ParseException("Unknown operator '" + m_token.m_text + "'", m_token.m_offset);
			}
			advance();

			Token operand = m_token;
			boolean isOperand = operand.m_type == TokenType.WORD || operand.m_type == TokenType.QUOTED ||
				(operand.m_type == TokenType.SOURCE && !operand.m_text.isEmpty());
			if (!isOperand) {
				throw new ParseException("Operand expected", operand.m_offset);
			}
			advance();
			// A bare word operand is kept as text: "size > 10" stores "10" for the evaluator to
			// convert.
			return new Comparison(attribute, operator, operand.m_text, operand.m_type == TokenType.SOURCE);
		}

		private boolean isKeyword(final String keyword) {
			return m_token.m_type == TokenType.WORD && m_token.m_text.equalsIgnoreCase(keyword);
		}

		/** Reads the next token into m_token. */
		private void advance() throws ParseException {
			while (m_pos < m_text.length() && Character.isWhitespace(m_text.charAt(m_pos))) {
				++m_pos;
			}
			int start = m_pos;
			if (m_pos == m_text.length()) {
				// At the end, every further call yields END again, at the offset of the text's
				// length.
				m_token = new Token(TokenType.END, "", start);
				return;
			}
			char c = m_text.charAt(m_pos++);
			if (c == '(' || c == ')') {
				m_token = new Token(c == '(' ? TokenType.OPEN : TokenType.CLOSE, String.valueOf(c), start);
			} else if (c == '\'' || c == '"') {
				StringBuilder sb = new StringBuilder();
				while (m_pos < m_text.length() && m_text.charAt(m_pos) != c) {
					// A backslash takes the next character as it is, so 'it\'s' gives it's. A
					// backslash just before the end is kept, and the quote is then reported as
					// unclosed.
					if (m_text.charAt(m_pos) == '\\' && m_pos + 1 < m_text.length()) {
						++m_pos;
					}
					sb.append(m_text.charAt(m_pos++));
				}
				if (m_pos == m_text.length()) {
					throw new ParseException("Unclosed quote", start);
				}
				++m_pos;
				m_token = new Token(TokenType.QUOTED, sb.toString(), start);
			} else if (OPERATOR_CHARS.indexOf(c) >= 0) {
				// Only "!=", "<=" and ">=" take a second character. "==" lexes as two "=" tokens
				// and fails as "Operand expected".
				if (c != '=' && m_pos < m_text.length() && m_text.charAt(m_pos) == '=') {
					++m_pos;
				}
				m_token = new Token(TokenType.OPERATOR, m_text.substring(start, m_pos), start);
			} else {
				// Operator characters end a word, so "size>10" splits into size, >, 10 without
				// spaces.
				while (m_pos < m_text.length() && !isWordEnd(m_text.charAt(m_pos))) {
					++m_pos;
				}
				String word = m_text.substring(start, m_pos);
				// Only a leading $ marks a source attribute; "a$b" is an ordinary word.
				m_token = word.startsWith("$")
					? new Token(TokenType.SOURCE, word.substring(1), start)
					: new Token(TokenType.WORD, word, start);
			}
		}

		private static boolean isWordEnd(final char c) {
			return Character.isWhitespace(c) || c == '(' || c == ')' || c == '\'' || c == '"' ||
				OPERATOR_CHARS.indexOf(c) >= 0;
		}
	}

}
