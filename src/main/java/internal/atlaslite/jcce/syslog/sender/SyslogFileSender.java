package internal.atlaslite.jcce.syslog.sender;

import internal.atlaslite.jcce.delivery.OctetStringElement;
import internal.atlaslite.jcce.delivery.Sender;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Syslog sender that writes messages to a file.  Writes messages delimited
 * with newlines.
 */
public class SyslogFileSender implements Sender<OctetStringElement> {

  private final OutputStream m_os;
  private boolean m_open;

  /**
   * Constructs a new {@code SyslogFileSender}.
   *
   * @param destFile The file to send syslog messages to.
   */
  protected SyslogFileSender(File destFile) throws IOException {
    // Opens in append mode, so existing file content is kept across restarts.
    m_os = new BufferedOutputStream(new FileOutputStream(destFile, true));
    m_open = true;
  }

  /**
   * Returns the output stream used by this {@code SyslogFileSender}.
   *
   * @return The output stream.
   */
  protected OutputStream getOutputStream() {
    return m_os;
  }

  /**
   * Returns true if this {@code SyslogFileSender} is open and can send messages.
   *
   * @return True if this {@code SyslogFileSender} is open and can send messages.
   */
  protected boolean isOpen() { return m_open;  }

  @Override
  public void send(OctetStringElement element)
    throws IOException {

    // The open check runs outside the lock, so a send racing with cleanup can still reach a closed
    // stream and get an IOException from it.
    if (!isOpen()) { throw new IOException("Sender is closed"); }

    // synchronize all sending
    synchronized (this) {
      write(element.toOctetString());
      // Each message is followed by a single newline byte, and the buffer is flushed per message
      // so nothing waits in memory between sends.
      getOutputStream().write('\n');
      getOutputStream().flush();
    }

  }

  /**
   * Writes {@code bytes} to the output stream.
   *
   * @param bytes The bytes to write.
   * @throws IOException If an I/O error occurs.
   */
  protected void write(byte[] bytes) throws IOException {
    write(bytes, 0, bytes.length);
  }

  /**
   * Writes {@code length} bytes to the output stream starting at {@code offset}
   * in {@code bytes}.
   *
   * @param bytes The bytes to write.
   * @param offset The offset of the first byte to write.
   * @param length The number of bytes to write (from {@code offset}).
   * @throws IOException If an I/O error occurs.
   */
  protected void write(byte[] bytes, int offset, int length) throws IOException {
    getOutputStream().write(bytes, offset, length);
  }

  @Override
  public void cleanup() throws IOException {

    if (isOpen()) {

      //
      // Synchronize to make sure not blocking in a send...
      //
      synchronized (this) {

        // The flag is cleared even when close fails, so a failed close is never retried.
        try {
          getOutputStream().close();
        } finally {
          m_open = false;
        }

      }

    }

  }

  @Override
  public boolean isThreadSafe() {
    return true;
  }

}
