package internal.atlaslite.jcce.delivery;

import internal.atlaslite.jcce.exception.CoreCommunicationException;

import java.io.IOException;

/**
 * Sends elements of type {@code T} to one destination.
 */
public interface Sender<T> {

  /**
   * Sends one element.
   */
  void send(T element) throws CoreCommunicationException, IOException;

  /**
   * Releases what the sender holds open; it sends nothing afterwards.
   */
  void cleanup() throws CoreCommunicationException, IOException;

  /**
   * Tells whether several threads may send through this one sender at once.
   */
  boolean isThreadSafe();

}
