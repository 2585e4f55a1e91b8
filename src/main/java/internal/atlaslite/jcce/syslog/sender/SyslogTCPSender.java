/*
 * Opens one plain or TLS socket to a syslog server at construction and writes each message to it
 * with the configured framing: an optional octet-count prefix, the bytes, then an optional
 * trailer. Any I/O failure during a send closes the stream and socket through cleanup. The
 * instance never reopens, so every later send fails with "Sender is closed" and a new instance is
 * needed to retry. It reports itself as not thread safe, so concurrent sends must be serialized by
 * the caller.
 */
package internal.atlaslite.jcce.syslog.sender;

import internal.atlaslite.jcce.delivery.OctetStringElement;
import internal.atlaslite.jcce.delivery.Sender;
import internal.atlaslite.jcce.exception.CoreCommunicationException;
import internal.atlaslite.jcce.logging.DriverContext;
import internal.atlaslite.jcce.syslog.SyslogDefinitions;
import internal.atlaslite.jcce.syslog.SyslogMessageFraming;
import internal.atlaslite.jcce.syslog.SyslogProtocol;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

class SyslogTCPSender implements Sender<OctetStringElement>, SyslogDefinitions {

  private final Socket m_socket;
  private final OutputStream m_os;
  private final SyslogMessageFraming m_eMessageFraming;
  private boolean m_open;

  SyslogTCPSender(String host, int port, SyslogMessageFraming eMessageFraming, SyslogProtocol eProtocol, DriverContext context)
    throws CoreCommunicationException {

    m_eMessageFraming = eMessageFraming;

    // A zero or negative port falls back to 514 for plain TCP and to 6514 for any other protocol,
    // such as TLS.
    if (port <= 0) {
      port = (SyslogProtocol.TCP == eProtocol) ? 514 : 6514;
    }

    // Open the socket to the syslog server...
    try {

      if (eProtocol == SyslogProtocol.TCP) {
        m_socket = new Socket(host, port);
      } else {
        // syslog TLS: the socket is made for the host name, and the server's certificate must name that host
        SSLSocket socket = (SSLSocket) context.getSSLSocketFactory().createSocket(host, port);
        SSLParameters parameters = socket.getSSLParameters();
        // Setting the HTTPS identification algorithm makes the handshake check the server
        // certificate against the host name passed to createSocket, not only its chain.
        parameters.setEndpointIdentificationAlgorithm("HTTPS");
        socket.setSSLParameters(parameters);
        m_socket = socket;
      }

      m_os = m_socket.getOutputStream();

    } catch (IOException e) {
      // Connection failures, such as an unknown host or a refused connection, are wrapped here.
      // The cause chain keeps the original exception so the status recorder can pick its message.
      throw new CoreCommunicationException("Error establishing TCP connection to syslog server", e);
    }

    m_open = true;

  }

  protected boolean isOpen() { return m_open; }

  @Override
  public void send(OctetStringElement element) throws CoreCommunicationException, IOException {

    if (!isOpen()) { throw new IOException("Sender is closed"); }

    try {

      if (null != m_os) {
        send(element.toOctetString());
        m_os.flush();
      }

    } catch (IOException e) {
      cleanup();
      // Only SocketExceptions are turned into CoreCommunicationException. Other I/O errors, such
      // as a SocketTimeoutException, are rethrown unchanged after the connection is closed.
      if (e instanceof SocketException) {
        throw new CoreCommunicationException("Error sending syslog data", e);
      }
      throw e;
    }

  }

  @Override
  public void cleanup() {

    if (isOpen()) {
      try { m_os.flush(); } catch (Throwable t) {}
      try { m_os.close(); } catch (Throwable t) {}
      try { m_socket.close(); } catch (Throwable t) {}
      m_open = false;
    }

  }

  /**
   * "Frame" the syslog message with the framing indicator as necessary
   */
  private void send(byte[] b) throws IOException {

    // Octet counting?  If so, write byte count and single space as prefix...
    if (m_eMessageFraming == SyslogMessageFraming.OCTETCOUNTING) {
      // With octet counting, a 57-byte message goes out as the ASCII text "57", one space, then
      // the 57 bytes, with no trailer.
      m_os.write(Integer.toString(b.length).getBytes(StandardCharsets.US_ASCII));
      m_os.write(' ');
    }

    // Send the actual data...
    m_os.write(b);

    // Message trailer / termination
    switch (m_eMessageFraming) {

      case TERMINATE_CRLF:
        m_os.write('\r');
        m_os.write('\n');
        break;

      case TERMINATE_LFCR:
        m_os.write('\n');
        m_os.write('\r');
        break;

      case TERMINATE_CR:
        m_os.write('\r');
        break;

      case TERMINATE_LF:
        m_os.write('\n');
        break;

      case TERMINATE_NULL:
        m_os.write(0);
        break;

      // do not send terminator
      case OCTETCOUNTING:
      default:
        break;
    }

  }

  @Override
  public boolean isThreadSafe() {
    return false;
  }

}
