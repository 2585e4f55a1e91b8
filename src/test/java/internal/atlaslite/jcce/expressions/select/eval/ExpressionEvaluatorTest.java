/*
 * Tests selection by text expressions. Each expression is parsed and evaluated against the SOURCE
 * item over the three TARGET candidates, and the names of the candidates that pass are compared in
 * candidate order. One schema types the attributes and supplies converters, and Item reads its
 * values through those converters, so numeric, date-time and address comparisons are checked next
 * to plain text ones. Further cases cover multi-value methods, source values of another type, the
 * exceptions that end a match, and parse error offsets.
 */
package internal.atlaslite.jcce.expressions.select.eval;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import internal.atlaslite.jcce.expressions.select.eval.ExpressionEvaluator.MultiValueMethod;
import internal.atlaslite.jcce.expressions.select.eval.convert.BigIntegerConverter;
import internal.atlaslite.jcce.expressions.select.eval.convert.DateTimeToNumber;
import internal.atlaslite.jcce.expressions.select.eval.convert.IPv4ToBigInteger;
import internal.atlaslite.jcce.expressions.select.eval.convert.NumberConverter;
import internal.atlaslite.jcce.expressions.select.structure.SelectExpressionImpl;

import java.math.BigInteger;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ExpressionEvaluatorTest {

	/** size and created are numbers (created a date-time), addr an IPv4 address, the rest strings. */
	private static final EvaluationSchema SCHEMA = new AbstractEvaluationSchema() {
		@Override
		public ValueType getValueType(final String attributeName) {
			switch (attributeName) {
				case "size": case "created": return ValueType.NUMBER;
				case "addr": return ValueType.BIG_INTEGER;
				// Attributes not named above fall to STRING, so name, groups and limit are
				// compared as text.
				default: return ValueType.STRING;
			}
		}

		@Override
		public ValueConverter<Long> getNumberConverter(final String attributeName) {
			// Only created gets its own converter; null sends Item to the plain number converter,
			// so size is read as a whole number.
			return "created".equals(attributeName) ? DateTimeToNumber.DATE_TIME_CONVERTER : null;
		}

		@Override
		public ValueConverter<BigInteger> getBigIntegerConverter(final String attributeName) {
			return "addr".equals(attributeName) ? IPv4ToBigInteger.INSTANCE : null;
		}
	};

	/** A caller's object over a map of attribute texts, read with the schema's converters. */
	private static final class Item implements EvaluationObject {
		private final Map<String, List<String>> m_values;

		Item(final Map<String, List<String>> values) {
			m_values = values;
		}

		@Override
		public Collection<? extends String> getStringValue(final String attributeName) {
			// A missing attribute yields an empty list rather than null, which is how C goes
			// without created and groups.
			return m_values.getOrDefault(attributeName, List.of());
		}

		@Override
		public Collection<? extends Long> getNumberValue(final String attributeName) {
			ValueConverter<Long> converter = SCHEMA.getNumberConverter(attributeName);
			List<Long> values = new ArrayList<>();
			for (String text : getStringValue(attributeName)) {
				// Each text is converted on its own, so a candidate with several texts yields
				// several numbers.
				values.add((converter != null ? converter : NumberConverter.NUMBER_CONVERTER).convert(text));
			}
			return values;
		}

		@Override
		public Collection<? extends BigInteger> getBigIntegerValue(final String attributeName) {
			ValueConverter<BigInteger> converter = SCHEMA.getBigIntegerConverter(attributeName);
			List<BigInteger> values = new ArrayList<>();
			for (String text : getStringValue(attributeName)) {
				values.add((converter != null ? converter : BigIntegerConverter.BIG_INTEGER_CONVERTER).convert(text));
			}
			return values;
		}

		@Override
		public String toString() {
			// Matches print by name, so a result list reads as "[a, b]"; every Item given to a
			// match here needs a name.
			return m_values.get("name").get(0);
		}
	}

	private static final Item A = new Item(Map.of("name", List.of("a"), "size", List.of("5"),
		"created", List.of("2024-01-31T10:30Z"), "addr", List.of("10.1.2.3"), "groups", List.of("x", "y")));
	private static final Item B = new Item(Map.of("name", List.of("b"), "size", List.of("20"),
		"created", List.of("2023-06-01Z"), "addr", List.of("192.168.1.1"), "groups", List.of("y")));
	private static final Item C = new Item(Map.of("name", List.of("c"), "size", List.of("12"), "addr", List.of("10.9.9.9")));
	/**
	 * SOURCE supplies the values that $groups and $limit refer to, while A, B and C are the
	 * candidates.
	 */
	private static final Item SOURCE = new Item(Map.of("name", List.of("source"), "groups", List.of("x", "y"), "limit", List.of("12")));
	/**
	 * The order of this list is the order in which matches come back.
	 */
	private static final EvaluationTarget<Item> TARGET = () -> List.of(A, B, C);

	private static String match(final String text, final MultiValueMethod method) throws Exception {
		// The same SCHEMA is passed for both schemas, and the one-argument match passes null as
		// the method.
		return new ExpressionEvaluator(new SelectExpressionImpl(text), method, SCHEMA, SCHEMA).match(SOURCE, TARGET).toString();
	}

	private static String match(final String text) throws Exception {
		return match(text, null);
	}

	@Test
	void matchReturnsTheSelectedCandidatesInOrder() throws Exception {
		// size > 10 keeps b (20) and c (12), and NOT name = 'b' then leaves only c.
		assertEquals("[c]", match("size > 10 AND NOT name = 'b'"));
		assertEquals("[a]", match("(name = a OR name = c) and size <= 5"));
		// Comparison is numeric: as text, "5" < "10" is false, so a would pass, but as numbers 5 <
		// 10 excludes it.
		assertEquals("[b, c]", match("not (size < 10)"));
		// c has no created value and is simply left out rather than failing the match.
		assertEquals("[a]", match("created >= '2024-01-01Z'"));
		// The range on the converted addresses keeps the two candidates whose first octet is 10.
		assertEquals("[a, c]", match("addr >= 10.0.0.0 AND addr <= 10.255.255.255"));
		// Double quotes, lower-case or, != and a negative literal are all accepted.
		assertEquals("[a, b]", match("name != \"c\" or size = -5"));
	}

	@Test
	void multiValueMethodsDecideOverTheCandidatesValues() throws Exception {
		// The source groups are {x, y}. ANY keeps a {x, y} and b {y} but not c, which has no
		// groups; ALL also keeps c; EXACT keeps only a, whose set equals the source's; FIRST looks
		// at each candidate's first value, so b, whose first is y, fails for x.
		assertEquals("[a, b]", match("groups = $groups", MultiValueMethod.MATCH_ANY));
		assertEquals("[a, b, c]", match("groups = $groups", MultiValueMethod.MATCH_ALL));
		assertEquals("[a]", match("groups = $groups", MultiValueMethod.MATCH_EXACT));
		assertEquals("[a]", match("groups = x", MultiValueMethod.MATCH_FIRST));
		assertEquals("[a, b]", match("groups = y", MultiValueMethod.MATCH_ANY));
	}

	/**
	 * The text 12 of limit is read as a number for size, keeping 5 and 12 but not 20. Under the
	 * one-argument constructor the comparison is on text, where "5" > "12" and "20" > "12" hold
	 * but "12" > "12" does not.
	 */
	@Test
	void sourceValuesOfAnotherTypeAreBroughtOverAsText() throws Exception {
		// limit is a STRING in the source schema and size a NUMBER in the target schema
		assertEquals("[a, c]", match("size <= $limit"));
		// the default schema compares every attribute as a string
		assertEquals("[a, b]", new ExpressionEvaluator(new SelectExpressionImpl("size > 12")).match(SOURCE, TARGET).toString());
	}

	@Test
	void unreadableLiteralsAndMissingValuesEndTheMatch() {
		// An unreadable literal and a source attribute with no value each throw instead of giving
		// an empty result.
		ExpressionEvaluationException literal = assertThrows(ExpressionEvaluationException.class, () -> match("size > abc"));
		assertEquals("Unable to read the literal 'abc' as a value of attribute 'size'", literal.getMessage());
		assertEquals("Missing value for attribute 'missing'",
			assertThrows(MissingValueException.class, () -> match("groups = $missing")).getMessage());

		// A candidate whose reading throws surfaces as a MissingValueException that keeps the
		// thrown exception as its cause.
		EvaluationObject failing = new EmptyEvaluationObject() {
			@Override
			public Collection<? extends String> getStringValue(final String attributeName) {
				throw new IllegalStateException("broken");
			}
		};
		MissingValueException thrown = assertThrows(MissingValueException.class,
			() -> new ExpressionEvaluator(new SelectExpressionImpl("name = a")).match(SOURCE, () -> List.of(failing)));
		assertInstanceOf(IllegalStateException.class, thrown.getCause());
	}

	@Test
	void malformedTextIsAParseExceptionAtTheFault() {
		// Each offset points at the fault: the end of the text when it stops early (6, 9 and 12),
		// the stray ~ or ! at 5, the opening quote of unclosed text at 7, a $ with no name after
		// it at 7, and the second size at 9 after a complete comparison.
		Object[][] cases = { { "size >", 6 }, { "(size > 1", 9 }, { "size ~ 1", 5 }, { "name = 'abc", 7 }, { "", 0 },
			{ "size > 1 size", 9 }, { "name = $", 7 }, { "size ! 1", 5 }, { "size > 1 AND", 12 } };
		for (Object[] c : cases) {
			// Parsing happens in the SelectExpressionImpl constructor, and the text doubles as the
			// assertion message so a failing case names itself.
			ParseException e = assertThrows(ParseException.class, () -> new SelectExpressionImpl((String) c[0]), (String) c[0]);
			assertEquals(c[1], e.getErrorOffset(), (String) c[0]);
		}
	}

	@Test
	void quotedTextTakesEscapedCharactersAsTheyAre() throws Exception {
		// The backslash lets a single quote sit inside single-quoted text, while double quotes
		// need no escape; only quoted matches, not a, and toString writes the text back unchanged.
		Item quoted = new Item(Map.of("name", List.of("it's \"x\"")));
		assertEquals("[it's \"x\"]", new ExpressionEvaluator(new SelectExpressionImpl("name='it\\'s \"x\"'"))
			.match(SOURCE, () -> List.of(quoted, A)).toString());
		assertEquals("name='it\\'s \"x\"'", new SelectExpressionImpl("name='it\\'s \"x\"'").toString());
	}
}
