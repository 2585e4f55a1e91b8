/*
 * Checks the writer of syslog messages into a byte stream, which takes a header, then
 * structured-data elements, then at most one MSG, in that order. The tests cover how values are
 * escaped, how control characters are handled, and how the total length is capped with the dropped
 * octets counted. They also check that parts written out of order throw.
 */
package internal.atlaslite.jcce.syslog;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import internal.atlaslite.jcce.logging.driver.configuration.ControlCharacterAction;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SyslogMessageWriterTest
{
	private static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
	private static final Date TIME = new Date( 1_700_000_000_123L );
	/**
	 * Holds the byte-order mark that the writer puts ahead of a text MSG, decoded so it can sit in
	 * the expected strings.
	 */
	private static final String BOM = new String( SyslogDefinitions.BOM, StandardCharsets.UTF_8 );

	private final ByteArrayOutputStream m_out = new ByteArrayOutputStream();

	/**
	 * The time format is set before the header is written, because the header formats TIME with
	 * it.
	 */
	private SyslogMessageWriter headerWritten(SyslogMessageWriter writer) throws IOException
	{
		writer.setTimeFormatString( TIME_FORMAT );
		writer.writeHeader( SyslogFacility.USER, SyslogSeverity.NOTICE, "1", TIME, "host", "app", "123", "ID47" );
		return writer;
	}

	private String written() { return m_out.toString( StandardCharsets.UTF_8 ); }

	@Test
	void writesHeaderStructuredDataAndMsg() throws IOException
	{
		// With an enterprise number given, exampleSDID gets @32473 appended, while origin comes
		// out bare. The priority is facility × 8 + severity: 1 × 8 + 5 = 13 here, and 23 × 8 + 7 =
		// 191 below.
		SyslogMessageWriter writer = headerWritten( new SyslogMessageWriter( m_out, 32473 ) );
		assertTrue( writer.writeStructuredData( "exampleSDID", Map.of( "iut", "3" ) ) );
		assertTrue( writer.writeStructuredData( "origin", "ip", "10.0.0.1" ) );
		assertTrue( writer.writeMsg( "hello" ) );

		String time = new SimpleDateFormat( TIME_FORMAT ).format( TIME );
		assertEquals(
			"<13>1 " + time + " host app 123 ID47 [exampleSDID@32473 iut=\"3\"][origin ip=\"10.0.0.1\"] " + BOM + "hello",
			written() );
		// The writer's own count matches the bytes in the stream.
		assertEquals( m_out.size(), writer.getMessageLen() );

		m_out.reset();
		// resetMessage lets the same writer start a new header. Null fields are written as "-",
		// mine comes out bare once registered, and a byte MSG goes out without the BOM.
		writer.resetMessage();
		writer.writeHeader( SyslogFacility.LOCAL7, SyslogSeverity.DEBUG, null, TIME, null, "app", null, null );
		writer.addRegisteredSDIDs( Collections.singleton( "mine" ) );
		writer.writeStructuredData( "mine" );
		writer.writeMsg( new byte[] { 'x', 'y' } );
		assertEquals( "<191>1 " + time + " - app - - [mine] xy", written() );
	}

	private String sdValue(SyslogMessageWriter writer, String value) throws IOException
	{
		headerWritten( writer ).writeStructuredData( "id", "k", value );
		String text = written();
		m_out.reset();
		// Cuts the value out by skipping the 7 characters of "[id k=\"" and dropping the closing
		// quote and bracket; no MSG follows, so the text ends there.
		return text.substring( text.indexOf( "[id k=\"" ) + 7, text.length() - 2 );
	}

	@Test
	void escapesSdValuesAndAppliesTheControlCharacterAction() throws IOException
	{
		// By default ", \ and ] each get a backslash, and a newline passes through.
		assertEquals( "a\\\"b\\\\c\\]d\ne", sdValue( new SyslogMessageWriter( m_out ), "a\"b\\c]d\ne" ) );

		SyslogMessageWriter hex = new SyslogMessageWriter( m_out );
		hex.setControlCharacterAction( ControlCharacterAction.HEX );
		// HEX writes each control character as two hex digits: 0A for the newline and 1F for 0x1F.
		assertEquals( "a0Ab1Fc", sdValue( hex, "a\nb\u001Fc" ) );

		SyslogMessageWriter drop = new SyslogMessageWriter( m_out );
		drop.setControlCharacterAction( ControlCharacterAction.DROP );
		assertEquals( "ab", sdValue( drop, "a\nb" ) );

		SyslogMessageWriter replace = new SyslogMessageWriter( m_out );
		replace.setControlCharacterAction( ControlCharacterAction.DROP );
		replace.setNewlineReplacement( " | " );
		// The newline replacement takes over from DROP for newlines, while the tab is still
		// dropped; a replacement of ] is escaped like any other ].
		assertEquals( "a | b", sdValue( replace, "a\nb\t" ) );
		replace.setNewlineReplacement( "]" );
		replace.resetMessage();
		assertEquals( "a\\]b", sdValue( replace, "a\nb" ) );
	}

	@Test
	void truncatesMsgToTheMaximumLength() throws IOException
	{
		SyslogMessageWriter writer = headerWritten( new SyslogMessageWriter( m_out ) );
		writer.setMaxMessageLen( 100 );
		// A maximum below 480 is raised to 480.
		assertEquals( 480, writer.getMaxMessageLen() );
		int headerLen = writer.getMessageLen();

		assertFalse( writer.writeMsg( "x".repeat( 1000 ) ) );
		assertEquals( 480, m_out.size() );
		assertEquals( 480, writer.getMessageLen() );
		// The MSG costs 1004 octets, its 1000 characters plus four that the writer puts ahead of
		// them, and whatever exceeds the 480 − headerLen octets left is dropped; for a 60-octet
		// header that is 1004 − 420 = 584.
		assertEquals( 1004 - ( 480 - headerLen ), writer.getDroppedOctetsCount() );
	}

	@Test
	void neverCutsAMultiByteCharacterInHalf() throws IOException
	{
		SyslogMessageWriter writer = headerWritten( new SyslogMessageWriter( m_out ) );
		writer.setMaxMessageLen( 480 );
		// Octets left for the text itself after the four written ahead of it.
		int room = 480 - writer.getMessageLen() - 4;
		// a one-byte lead makes the room for the two-byte characters odd or even in turn
		String msg = ( room % 2 == 0 ? "a" : "" ) + "\u00e9".repeat( 400 );
		// The two-byte characters always face an odd room, so the last octet stays empty. That
		// gives 479 written and room − 1 octets of text kept, and the bytes survive a decode and
		// re-encode unchanged.
		assertFalse( writer.writeMsg( msg ) );
		assertEquals( 479, m_out.size() );
		byte[] bytes = m_out.toByteArray();
		assertArrayEquals( bytes, written().getBytes( StandardCharsets.UTF_8 ) );
		assertEquals( msg.getBytes( StandardCharsets.UTF_8 ).length - ( room - 1 ), writer.getDroppedOctetsCount() );
	}

	@Test
	void dropsStructuredDataThatDoesNotFit() throws IOException
	{
		SyslogMessageWriter writer = headerWritten( new SyslogMessageWriter( m_out ) );
		writer.setMaxMessageLen( 480 );
		int before = m_out.size();
		String big = "v".repeat( 480 );
		// An element that does not fit is left out whole. The 10 extra dropped octets are "[big",
		// a space, "k", "=", two quotes and "]", and a smaller element can still be added
		// afterwards.
		assertFalse( writer.writeStructuredData( "big", "k", big ) );
		assertEquals( before, m_out.size() );
		assertEquals( big.length() + 10, writer.getDroppedOctetsCount() );
		assertTrue( writer.writeStructuredData( "small" ) );
	}

	@Test
	void rejectsPartsWrittenOutOfOrder() throws IOException
	{
		SyslogMessageWriter writer = new SyslogMessageWriter( m_out );
		// Structured data and MSG need a header first; a second header needs a reset, and after
		// MSG nothing more can be written.
		assertThrows( IllegalStateException.class, () -> writer.writeStructuredData( "id" ) );
		assertThrows( IllegalStateException.class, () -> writer.writeMsg( "m" ) );
		headerWritten( writer );
		assertThrows( IllegalStateException.class, () -> headerWritten( writer ) );
		writer.writeMsg( "m" );
		assertThrows( IllegalStateException.class, () -> writer.writeStructuredData( "id" ) );
		assertThrows( IllegalStateException.class, () -> writer.writeMsg( "again" ) );
	}
}
