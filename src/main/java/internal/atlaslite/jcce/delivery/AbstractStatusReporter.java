package internal.atlaslite.jcce.delivery;

/**
 * Base of the senders that report the status of their deliveries with codes of type {@code T}.
 */
public abstract class AbstractStatusReporter<T> {
}
