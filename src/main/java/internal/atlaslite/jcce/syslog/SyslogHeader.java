package internal.atlaslite.jcce.syslog;

import java.util.Date;

/**
 * The HEADER fields of one syslog message (RFC 5424 section 6.2); a null field
 * takes the writer's default or is written as the NILVALUE "-"
 */
public interface SyslogHeader
{
	/**
	 * Together with the severity it makes the PRI value, facility times 8 plus severity.
	 */
	public SyslogFacility getFacility();

	public SyslogSeverity getSeverity();

	public String getVersion();

	public Date getTimestamp();

	public String getHostname();

	public String getAppName();

	public String getProcId();

	public String getMsgId();
}
