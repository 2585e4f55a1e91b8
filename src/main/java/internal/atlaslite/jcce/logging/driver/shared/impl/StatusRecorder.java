package internal.atlaslite.jcce.logging.driver.shared.impl;

import internal.atlaslite.jcce.logging.CommonLogger;

/**
 * Counts the deliveries and failures that senders report, with codes of type {@code C}, logs each
 * report and hands out snapshots of type {@code S} of its figures.
 */
public abstract class StatusRecorder<C, S extends StatusSnapshot> {

  /**
   * Kept for the recorder's whole life, so every report is logged to one logger.
   */
  private final CommonLogger m_logger;

  /** Reports without a failure */
  long m_deliveries;

  /** Reports with a failure */
  long m_failures;

  /** The failure of the latest failed report, or null */
  Throwable m_lastFailure;

  /** The milliseconds all recorded sends took together */
  long m_totalSendMillis;

  /**
   * @param logger the logger reports are logged to; null for one named after the recorder's class
   */
  protected StatusRecorder(final CommonLogger logger) {
    // getClass() is the concrete subclass, so a default logger is named after it and not after
    // StatusRecorder.
    m_logger = (logger != null) ? logger : new CommonLogger(getClass().getName());
  }

  public CommonLogger getLogger() { return m_logger; }

  /**
   * Counts a delivery when data is null and a failure otherwise, then logs the report.
   */
  public void receiveReport(final C code, final Throwable data) {
    // The counters change under the same monitor a StatusSnapshot copies them under, so a snapshot
    // never sees a failure counted before its m_lastFailure is set.
    synchronized (this) {
      if (data == null) {
        m_deliveries++;
      } else {
        m_failures++;
        m_lastFailure = data;
      }
    }
    // Logging runs outside the lock, so a slow logger holds up neither other reports nor
    // snapshots.
    logReport(code, data);
  }

  /**
   * Adds the time from startTime (as System.currentTimeMillis gave it) to now to the total send time.
   */
  public synchronized void recordSendDuration(final long startTime) {
    m_totalSendMillis += System.currentTimeMillis() - startTime;
  }

  /**
   * Logs one report; data is null for a delivery and the failure otherwise.
   */
  protected abstract void logReport(C code, Throwable data);

  /**
   * Returns the recorder's figures at this moment.
   */
  public abstract S getSnapshot();

}
