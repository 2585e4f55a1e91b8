package internal.atlaslite.jcce.delivery;

/**
 * An element that a sender sends as the octets it holds, such as one syslog message.
 */
public class OctetStringElement {

  /**
   * The octets to send.
   */
  private final byte[] m_octets;

  public OctetStringElement(final byte[] octets) {
    // The array is kept, not copied, so later changes by the caller change what is sent.
    m_octets = octets;
  }

  /**
   * Returns the octets to send.
   */
  public byte[] toOctetString() { return m_octets; }

}
