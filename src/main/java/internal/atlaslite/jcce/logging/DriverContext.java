package internal.atlaslite.jcce.logging;

import java.io.File;

import javax.net.ssl.SSLSocketFactory;

/**
 * What the program that uses the library hands its logging drivers.
 */
public interface DriverContext {

  /** The directory in which relative log file names are resolved */
  File getDefaultLogDir();

  /** The factory of the sockets that TLS connections are made with */
  SSLSocketFactory getSSLSocketFactory();

}
