/*
 * Demonstrates three uses of the library. An ExpressionEvaluator filters in-memory Items with a
 * select expression, reading their attributes through the anonymous schema. A syslog message is
 * built in a byte buffer and handed to a sender that SyslogSender's factory makes from
 * FileDestination and Context. The file that sender writes is read back, then deleted with its
 * directory. A URN string is parsed into its parts and printed.
 */
import internal.atlaslite.jcce.delivery.OctetStringElement;
import internal.atlaslite.jcce.delivery.Sender;
import internal.atlaslite.jcce.expressions.select.eval.AbstractEvaluationSchema;
import internal.atlaslite.jcce.expressions.select.eval.EvaluationObject;
import internal.atlaslite.jcce.expressions.select.eval.EvaluationSchema;
import internal.atlaslite.jcce.expressions.select.eval.ExpressionEvaluator;
import internal.atlaslite.jcce.expressions.select.eval.convert.NumberConverter;
import internal.atlaslite.jcce.expressions.select.structure.SelectExpressionImpl;
import internal.atlaslite.jcce.logging.DriverContext;
import internal.atlaslite.jcce.syslog.HasSyslogDestination;
import internal.atlaslite.jcce.syslog.SyslogFacility;
import internal.atlaslite.jcce.syslog.SyslogMessageFraming;
import internal.atlaslite.jcce.syslog.SyslogMessageWriter;
import internal.atlaslite.jcce.syslog.SyslogProtocol;
import internal.atlaslite.jcce.syslog.SyslogSeverity;
import internal.atlaslite.jcce.syslog.sender.SyslogSender;
import internal.atlaslite.jcce.uri.urn.GenericURN;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import javax.net.ssl.SSLSocketFactory;

/** What a caller of jcce does: select objects, write and send a syslog message, parse a URN. */
public class Example {

	/** The caller's object: one text value per attribute, numbers read with NumberConverter. */
	record Item(Map<String, String> values) implements EvaluationObject {
		public Collection<String> getStringValue(String name) {
			// An absent attribute yields an empty collection, and ComparisonEvaluator treats an
			// empty candidate as false under every MultiValueMethod except MATCH_ALL.
			return values.containsKey(name) ? List.of(values.get(name)) : List.of();
		}
		public Collection<Long> getNumberValue(String name) {
			// NumberConverter returns null for text that is not a decimal long, so a value such as
			// "abc" becomes a list holding one null rather than an empty list.
			return getStringValue(name).stream().map(NumberConverter.NUMBER_CONVERTER::convert).collect(Collectors.toList());
		}
		/**
		 * A BIG_INTEGER-typed attribute would therefore always read as having no values.
		 */
		public Collection<BigInteger> getBigIntegerValue(String name) { return List.of(); }
	}

	/** The caller's syslog destination: a file in the log directory. */
	record FileDestination(String fileName) implements HasSyslogDestination {
		public SyslogProtocol getSyslogProtocol() { return SyslogProtocol.FILE; }
		public String getHost() { return null; }
		public int getPort() { return 0; }
		public SyslogMessageFraming getSyslogMessageFraming() { return null; }
		/**
		 * The file is resolved inside whichever log directory the caller passes in, here the
		 * temporary one from Context.
		 */
		public File getDestinationFile(File defaultLogDir) { return new File(defaultLogDir, fileName); }
	}

	/** The caller's driver context: its log directory; no TLS. */
	record Context(File getDefaultLogDir) implements DriverContext {
		public SSLSocketFactory getSSLSocketFactory() { return null; }
	}

	public static void main(String[] args) throws Exception {
		// 1. Select expressions: which objects have size over 10 and are not named b?
		EvaluationSchema schema = new AbstractEvaluationSchema() {
			// Typing size as NUMBER makes the literal 10 convert to a Long, so comparisons are
			// numeric; as strings "5" would compare greater than "10".
			public ValueType getValueType(String name) { return "size".equals(name) ? ValueType.NUMBER : ValueType.STRING; }
		};
		// Tracing the expression: a fails size > 10, b passes it but is excluded by NOT name =
		// 'b', c (12, not b) satisfies both, so only c should print.
		List<Item> items = List.of(new Item(Map.of("name", "a", "size", "5")), new Item(Map.of("name", "b", "size", "20")),
			new Item(Map.of("name", "c", "size", "12")));
		// The same schema serves as both source and target, since $attributes would be typed by
		// the first and candidate attributes by the second.
		ExpressionEvaluator evaluator =
			new ExpressionEvaluator(new SelectExpressionImpl("size > 10 AND NOT name = 'b'"), schema, schema);
		// The expression names no $attribute, so the empty source Item is never read; the lambda
		// supplies the candidates.
		for (Item match : evaluator.match(new Item(Map.of()), () -> items)) {
			System.out.println("match: " + match.values().get("name"));
		}

		// 2. Syslog: write one RFC 5424 message and append it to a file
		ByteArrayOutputStream message = new ByteArrayOutputStream();
		SyslogMessageWriter writer = new SyslogMessageWriter(message, 32473);
		writer.writeHeader(SyslogFacility.USER, SyslogSeverity.NOTICE, "1", null, "host", "example", "1", "ID1");
		writer.writeStructuredData("exampleSDID", Map.of("iut", "3"));
		writer.writeMsg("hello from jcce");
		// This directory is the default log directory that FileDestination resolves syslog.log
		// against.
		File logDir = Files.createTempDirectory("jcce-example").toFile();
		Sender<OctetStringElement> sender = SyslogSender.getFactory(new FileDestination("syslog.log"), new Context(logDir)).newSender();
		sender.send(new OctetStringElement(message.toByteArray()));
		// Cleanup comes before reading the file so that whatever the sender holds open is released
		// first.
		sender.cleanup();
		File logFile = new File(logDir, "syslog.log");
		System.out.println("syslog: " + Files.readAllLines(logFile.toPath()).get(0));
		// The file goes first because File.delete does not remove a directory that is not empty.
		logFile.delete();
		logDir.delete();

		// 3. URN: parse and print its parts
		GenericURN urn = new GenericURN("urn:example:a%2Fb%20c?+res=1?=x=1&y=two#frag");
		System.out.println("urn: NID=" + urn.getNID() + " NSS=" + urn.getNSS() + " R=" + urn.getRComponent()
			+ " Q=" + urn.getQComponent() + " fragment=" + urn.getFragment());
	}
}
