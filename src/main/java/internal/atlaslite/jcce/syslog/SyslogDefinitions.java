package internal.atlaslite.jcce.syslog;

import java.util.Collection;
import java.util.Set;

/**
 * Constants of the syslog protocol (RFC 5424)
 */
public interface SyslogDefinitions
{
	/**
	 * The SD-IDs that IANA registers (RFC 5424 section 7); they are written without "@" and a PEN
	 */
	public static final Collection<? extends String> REGISTERED_SD_IDS =
		Set.of( "timeQuality", "origin", "meta" );

	/**
	 * The UTF-8 byte order mark that starts a UTF-8 MSG
	 */
	public static final byte[] BOM = { (byte)0xEF, (byte)0xBB, (byte)0xBF };
}
