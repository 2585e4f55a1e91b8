/*
 * Checks reading syslog severities and protocols from configuration text, writing them back as
 * text, and mapping java.util.logging levels to severities.
 */
package internal.atlaslite.jcce.syslog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.logging.Level;

import org.junit.jupiter.api.Test;

class SyslogEnumsTest
{
	@Test
	void severityIsReadFromNameOrCodeInAnyCase()
	{
		// fromXml is called on a receiver: names match in any case, digits match the numeric code,
		// and unknown or null text returns the receiver itself.
		assertEquals( SyslogSeverity.ERROR, SyslogSeverity.INVALID.fromXml( "Error" ) );
		assertEquals( SyslogSeverity.ERROR, SyslogSeverity.INVALID.fromXml( "3" ) );
		assertEquals( SyslogSeverity.INVALID, SyslogSeverity.INVALID.fromXml( "loud" ) );
		assertEquals( SyslogSeverity.DEBUG, SyslogSeverity.DEBUG.fromXml( null ) );
		assertEquals( "warning", SyslogSeverity.WARNING.toXml() );
		assertEquals( 4, SyslogSeverity.WARNING.getIntValue() );
	}

	@Test
	void severityFollowsTheLoggingLevel()
	{
		// SEVERE maps to ALERT, and both FINEST and OFF fall to DEBUG; with a null level the given
		// default is returned.
		assertEquals( SyslogSeverity.ALERT, SyslogSeverity.fromLevel( Level.SEVERE ) );
		assertEquals( SyslogSeverity.INFORMATIONAL, SyslogSeverity.fromLevel( Level.INFO ) );
		assertEquals( SyslogSeverity.DEBUG, SyslogSeverity.fromLevel( Level.FINEST ) );
		assertEquals( SyslogSeverity.DEBUG, SyslogSeverity.fromLevel( Level.OFF ) );
		assertEquals( SyslogSeverity.NOTICE, SyslogSeverity.fromLevel( null, SyslogSeverity.NOTICE ) );
	}

	@Test
	void protocolIsReadFromNameOrCode()
	{
		assertEquals( SyslogProtocol.TLS, SyslogProtocol.INVALID.fromXml( "TLS" ) );
		assertEquals( SyslogProtocol.UDP, SyslogProtocol.INVALID.fromXml( "udp" ) );
		// As with severity, digits name the constant by its code, and unknown text gives INVALID.
		assertEquals( SyslogProtocol.FILE, SyslogProtocol.INVALID.fromXml( "3" ) );
		assertEquals( SyslogProtocol.INVALID, SyslogProtocol.INVALID.fromXml( "smtp" ) );
		assertEquals( "tcp", SyslogProtocol.TCP.toXml() );
	}
}
