package internal.atlaslite.jcce.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A logger over java.util.logging.
 */
public class CommonLogger {

  /**
   * The java.util.logging logger written to.
   */
  private final Logger m_logger;

  /**
   * @param name the name of the java.util.logging logger to write to
   */
  public CommonLogger(final String name) {
    // Logger.getLogger returns one logger per name, so CommonLoggers with the same name share its
    // level and handlers.
    m_logger = Logger.getLogger(name);
  }

  /** Tells whether a warning would be logged */
  public boolean isLoggableWarning() { return m_logger.isLoggable(Level.WARNING); }

  /**
   * java.util.logging accepts a null thrown and then logs the message alone.
   */
  public void logSevere(final String message, final Throwable thrown) { m_logger.log(Level.SEVERE, message, thrown); }

  public void logWarning(final String message, final Throwable thrown) { m_logger.log(Level.WARNING, message, thrown); }

  /**
   * FINER is below the default INFO level, so these messages are dropped unless the level is
   * lowered.
   */
  public void logFiner(final String message) { m_logger.log(Level.FINER, message); }

}
