package internal.atlaslite.jcce.logging.driver.shared.impl;

/**
 * The figures of a {@code StatusRecorder} at one moment.
 */
public class StatusSnapshot {

  private final long m_deliveries;
  private final long m_failures;
  private final Throwable m_lastFailure;
  private final long m_totalSendMillis;

  /**
   * Copies the recorder's figures as they are now.
   */
  public StatusSnapshot(final StatusRecorder<?, ?> recorder) {
    // Holding the recorder's monitor, the lock that receiveReport and recordSendDuration also
    // take, makes the four figures come from one moment. Without it, deliveries could count a
    // report whose send time is not yet added.
    synchronized (recorder) {
      m_deliveries = recorder.m_deliveries;
      m_failures = recorder.m_failures;
      m_lastFailure = recorder.m_lastFailure;
      m_totalSendMillis = recorder.m_totalSendMillis;
    }
  }

  /** The number of messages delivered */
  public long getDeliveries() { return m_deliveries; }

  /** The number of failed sends */
  public long getFailures() { return m_failures; }

  /** The failure of the latest failed send, or null */
  public Throwable getLastFailure() { return m_lastFailure; }

  /** The milliseconds all recorded sends took together */
  public long getTotalSendMillis() { return m_totalSendMillis; }

}
