/*
 * Turns each delivery report into a log line. A non-null Throwable means a failed send, and the
 * message is picked from the kind of its innermost cause; a null Throwable means success and is
 * logged at finer level. The numeric code in a report is never consulted here, and snapshots are
 * built from this recorder itself.
 */
package internal.atlaslite.jcce.syslog.sender;

import internal.atlaslite.jcce.logging.CommonLogger;
import internal.atlaslite.jcce.logging.driver.shared.impl.StatusRecorder;
import internal.atlaslite.jcce.logging.driver.shared.impl.StatusSnapshot;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class SyslogStatusRecorder extends StatusRecorder<Integer, StatusSnapshot> {

  public SyslogStatusRecorder() {
    this(null);
  }

  public SyslogStatusRecorder(CommonLogger logger) {
    super(logger);
  }

  @Override
  protected void logReport(Integer code, Throwable data) {

    // Failure messages are built only when warnings are loggable. A failure reported while
    // warnings are off falls through both branches and logs nothing.
    if (data != null && getLogger().isLoggableWarning()) {

      Throwable current, cause;

      cause = data; // default to the Throwable we were provided
      current = cause;

      // Walks to the innermost cause. For example, a CoreCommunicationException wrapping an
      // UnknownHostException ends at the UnknownHostException and takes the severe branch below.
      while (current.getCause() != null) {
        cause = current.getCause(); // use inner exceptions for subsequent logic branches
        current = current.getCause();
      }

      if (cause instanceof UnknownHostException) {
        getLogger().logSevere("Configured syslog host is unknown.", cause);
      } else if (cause instanceof ConnectException) {
        getLogger().logWarning("Unable to connect to configured syslog host (is port correct?)", cause);
      } else if (cause instanceof NoRouteToHostException) {
        getLogger().logWarning("Unable to reach configured syslog host.", cause);
      } else if (cause instanceof PortUnreachableException) {
        getLogger().logWarning("Unable to reach configured syslog port (syslog host not configured for UDP?)", cause);
      } else if (cause instanceof SocketTimeoutException) {
        getLogger().logWarning("Timeout attempting to connect to or write to syslog host.", cause);
      } else if (cause instanceof FileNotFoundException) {
        getLogger().logSevere("Unable to open configured file as destination for syslog messages.", cause);
      } else {
        // Any innermost cause not matched above, including an exception that has no cause at all,
        // is logged as a generic warning.
        getLogger().logWarning("Unexpected error attempting to send syslog message.", cause);
      }

    } else if (data == null) {
      getLogger().logFiner("Successfully delivered syslog message.");
    }

  }

  @Override
  public StatusSnapshot getSnapshot() {
    return new StatusSnapshot(this);
  }

}
