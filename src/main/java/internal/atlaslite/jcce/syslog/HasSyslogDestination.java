package internal.atlaslite.jcce.syslog;

import internal.atlaslite.jcce.exception.CoreInitializationException;

import java.io.File;

/**
 * Where syslog messages go; the caller's configuration implements it.
 */
public interface HasSyslogDestination {

  /** The protocol to send with */
  SyslogProtocol getSyslogProtocol();

  /** The syslog host (UDP, TCP and TLS) */
  String getHost();

  /** The syslog port (UDP, TCP and TLS); 0 or less for the protocol's standard port */
  int getPort();

  /** How messages are delimited on a TCP or TLS stream */
  SyslogMessageFraming getSyslogMessageFraming();

  /**
   * The file that FILE messages are appended to, a relative name resolved against defaultLogDir.
   *
   * @throws CoreInitializationException if no file can be named
   */
  File getDestinationFile(File defaultLogDir) throws CoreInitializationException;

}
