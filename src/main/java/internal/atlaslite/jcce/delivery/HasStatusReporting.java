package internal.atlaslite.jcce.delivery;

/**
 * Marks a sender that reports the status of its deliveries with codes of type {@code T}.
 */
public interface HasStatusReporting<T> {
}
