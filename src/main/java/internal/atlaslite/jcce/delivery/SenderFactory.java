package internal.atlaslite.jcce.delivery;

/**
 * Makes the {@code Sender}s of one destination.
 */
public interface SenderFactory<T> {

  /**
   * Tells whether the senders this factory makes are thread safe.
   */
  boolean isSenderThreadSafe();

  /**
   * Tells whether the other factory's senders send to the same destination as this one's.
   */
  boolean isSameDestination(SenderFactory<?> factory);

  /**
   * Makes a new sender for the destination.
   */
  Sender<T> newSender();

  /**
   * The class of the senders this factory makes.
   */
  Class<? extends Sender<T>> getSenderClass();

}
