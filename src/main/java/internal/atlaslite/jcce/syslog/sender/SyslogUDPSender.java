/*
 * Sends each message as a single datagram to an address resolved once at construction, from a
 * socket bound to any free local port. A send failure closes the socket, and the instance then
 * rejects all further sends. It reports itself as thread safe.
 */
package internal.atlaslite.jcce.syslog.sender;

import internal.atlaslite.jcce.delivery.OctetStringElement;
import internal.atlaslite.jcce.delivery.Sender;
import internal.atlaslite.jcce.exception.CoreCommunicationException;
import internal.atlaslite.jcce.syslog.SyslogDefinitions;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

class SyslogUDPSender implements Sender<OctetStringElement>, SyslogDefinitions {

  private final DatagramSocket m_socket;
  private final InetAddress m_address;
  private final int m_port;
  private boolean m_open;

  SyslogUDPSender(String host, int port) throws CoreCommunicationException {

    try {
      m_socket = new DatagramSocket(); // any port will do for sender
    } catch (SocketException e) {
      throw new CoreCommunicationException("Error creating UDP socket", e);
    }

    try {
      m_address = InetAddress.getByName(host);
      // A zero or negative port falls back to the standard syslog port 514.
      m_port = (port > 0) ? port : 514;
    } catch (UnknownHostException e) {
      // The socket was already opened above, so it is closed here before failing; otherwise it
      // would leak when name resolution fails.
      m_socket.close();
      throw new CoreCommunicationException("Unknown host", e);
    }

    m_open = true;
  }

  protected boolean isOpen() { return m_open; }
  protected InetAddress getAddress() { return m_address; }
  protected int getPort() { return m_port; }

  @Override
  public void send(OctetStringElement element) throws CoreCommunicationException, IOException {

    if (!isOpen()) { throw new IOException("Sender is closed"); }

    try {

      byte[] data = element.toOctetString();
      // The whole octet string forms one packet with no framing or trailer added, so the datagram
      // boundary alone delimits the message.
      DatagramPacket p = new DatagramPacket(data, data.length, getAddress(), getPort());
      m_socket.send(p);

    } catch (IOException e) {
      cleanup();
      if (e instanceof SocketException) {
        throw new CoreCommunicationException("Error sending syslog data", e);
      }
      throw e;
    }

  }

  @Override
  public void cleanup() {

    if (isOpen()) {
      try { m_socket.close(); } catch (Throwable t) {}
      m_open = false;
    }

  }

  @Override
  public boolean isThreadSafe() {
    return true;
  }

}
