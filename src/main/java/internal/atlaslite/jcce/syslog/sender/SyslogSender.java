package internal.atlaslite.jcce.syslog.sender;

import internal.atlaslite.jcce.delivery.AbstractStatusReporter;
import internal.atlaslite.jcce.delivery.HasStatusReporting;
import internal.atlaslite.jcce.delivery.OctetStringElement;
import internal.atlaslite.jcce.delivery.Sender;
import internal.atlaslite.jcce.delivery.SenderFactory;
import internal.atlaslite.jcce.exception.CoreCommunicationException;
import internal.atlaslite.jcce.exception.CoreInitializationException;
import internal.atlaslite.jcce.logging.DriverContext;
import internal.atlaslite.jcce.logging.driver.shared.impl.StatusRecorder;
import internal.atlaslite.jcce.logging.driver.shared.impl.StatusSnapshot;
import internal.atlaslite.jcce.syslog.HasSyslogDestination;
import internal.atlaslite.jcce.util.StringUtil;

import java.io.IOException;

/**
 * {@code Sender} implementation that sends messages to a syslog host.
 */
public class SyslogSender extends AbstractStatusReporter<Integer> implements Sender<OctetStringElement>, HasStatusReporting<Integer> {

  /**
   * Constructs a {@code SenderFactory} to be used to construct
   * {@code SyslogSender} instances.
   *
   * @param destination the syslog destination to create the sender for
   * @param driverContext the driver context to use
   * @param recorder the status recorder to use, may be {@code null}
   * @return {@code SenderFactory}
   */
  public static SenderFactory<OctetStringElement> getFactory(HasSyslogDestination destination, DriverContext driverContext,
    StatusRecorder<Integer, StatusSnapshot> recorder) {
    return new SyslogSenderFactory(destination, driverContext, recorder);
  }

  /**
   * Constructs a {@code SenderFactory} to be used to construct
   * {@code SyslogSender} instances.
   *
   * @param destination the syslog destination to create the sender for
   * @param driverContext the driver context to use
   * @return {@code SenderFactory}
   */
  public static SenderFactory<OctetStringElement> getFactory(HasSyslogDestination destination, DriverContext driverContext) {
    return getFactory(destination, driverContext, null);
  }

  private final HasSyslogDestination m_destination;
  private final DriverContext m_context;
  private final StatusRecorder<Integer, StatusSnapshot> m_recorder;
  private Sender<OctetStringElement> m_delegate;

  /**
   * Constructs a new {@code SyslogSender}.
   *
   * @param destination the syslog destination to send to
   * @param context the driver context to use
   * @param recorder the status recorder to use, may be {@code null}
   */
  public SyslogSender(HasSyslogDestination destination, DriverContext context,
    StatusRecorder<Integer, StatusSnapshot> recorder) {
    m_destination = destination;
    m_context = context;
    m_recorder = recorder;
  }

  /**
   * Retrieves the syslog destination object used by this {@code SyslogSender}
   * instance.
   *
   * @return the syslog destination
   */
  protected HasSyslogDestination getDestination() { return m_destination; }

  /**
   * Retrieves the driver context used by this {@code SyslogSender} instance.
   *
   * @return the driver context
   */
  protected DriverContext getContext() { return m_context; }

  /**
   * Retrieves the status recorder that is being used to report on send statuses
   * and success.
   *
   * @return the {@code StatusRecorder}
   */
  protected StatusRecorder<Integer, StatusSnapshot> getRecorder() { return m_recorder; }

  /**
   * Retrieves the underlying delegate Sender used to actually send the data.
   *
   * @return Sender
   * @throws IOException If an I/O error occurs.
   * @throws CoreCommunicationException if sender could not be initialized
   */
  protected Sender<OctetStringElement> getDelegate() throws IOException, CoreCommunicationException, CoreInitializationException {
    // The delegate is created lazily on first use and recreated after a failure, since send nulls
    // it on error.
    if (m_delegate == null) {

      // An unrecognised protocol makes no delegate and fails as a CoreInitializationException.
      switch (getDestination().getSyslogProtocol()) {

        case UDP:
          m_delegate = new SyslogUDPSender(getDestination().getHost(), getDestination().getPort());
          break;
        case TCP:
        case TLS:
          m_delegate = new SyslogTCPSender(
            getDestination().getHost(),
            getDestination().getPort(),
            getDestination().getSyslogMessageFraming(),
            getDestination().getSyslogProtocol(),
            getContext());
          break;

        case FILE:
          // The file path is resolved against the context's default log directory.
          m_delegate = new SyslogFileSender(getDestination().getDestinationFile(getContext().getDefaultLogDir()));
          break;

        default:
          // invalid value
          throw new CoreInitializationException("Invalid syslog protocol " + getDestination().getSyslogProtocol(), null);

      }

    }

    return m_delegate;
  }

  @Override
  public void send(OctetStringElement element) throws CoreCommunicationException, IOException {

    // Timing is taken only when a recorder exists; otherwise startTime stays 0 and is never used.
    long startTime = 0;
    if (getRecorder() != null) { startTime = System.currentTimeMillis(); }
    boolean doCleanup = false;

    try {

      getDelegate().send(element);
      // Code 0 with null data marks success; the recorder logs null data as a delivered message.
      if (getRecorder() != null) { getRecorder().receiveReport(0, null); }

    } catch (CoreCommunicationException | IOException e) {
      doCleanup = true;
      if (getRecorder() != null) { getRecorder().receiveReport(-1, e); }
      throw e;
    } catch (CoreInitializationException e) {
      doCleanup = true;
      if (getRecorder() != null) { getRecorder().receiveReport(-1, e); }
      // Initialization failures are wrapped as IOException to fit the declared throws clause.
      throw new IOException(e);
    } finally {

      if (getRecorder() != null) { getRecorder().recordSendDuration(startTime); }

      //
      // Remove bad sender and replace with new instance next time
      //
      if (doCleanup) {

        // Cleanup errors are swallowed so the original exception is what propagates. This calls
        // getDelegate, which is non-null here because the failure came from an existing delegate
        // or, if creation itself failed, may build a fresh one only to discard it.
        try { getDelegate().cleanup(); } catch (Throwable t) {}
        m_delegate = null;

      }

    }

  }

  @Override
  public void cleanup() throws CoreCommunicationException, IOException {
    if (m_delegate != null) {
      try {
        m_delegate.cleanup();
      } catch (Throwable t) {
        // A failing delegate cleanup is ignored; the finally block still drops the delegate.
        return;
      } finally {
        m_delegate = null;
      }
    }
  }

  @Override
  public boolean isThreadSafe() {
    return isSenderThreadSafe(getDestination());
  }

  //
  // If adding a new protocol, this method will need to be modified
  // to recognize it.
  //
  private static boolean isSenderThreadSafe(HasSyslogDestination destination) {
    // Every protocol, including any unknown one, reports not thread safe, even though the file and
    // UDP delegates themselves claim to be.
    switch (destination.getSyslogProtocol()) {
      case UDP:
      case TCP:
      case TLS:
      case FILE:
      default:
        return false;
    }
  }

  // syslog factory
  protected static class SyslogSenderFactory implements SenderFactory<OctetStringElement> {

    private final HasSyslogDestination m_destination;
    private final DriverContext m_driverContext;
    private final StatusRecorder<Integer, StatusSnapshot> m_recorder;

    protected SyslogSenderFactory(
      HasSyslogDestination destination, DriverContext driverContext,
      StatusRecorder<Integer, StatusSnapshot> recorder) {
      m_destination = destination;
      m_driverContext = driverContext;
      m_recorder = recorder;
    }

    protected HasSyslogDestination getDestination() { return m_destination; }
    protected DriverContext getDriverContext() { return m_driverContext; }
    protected StatusRecorder<Integer, StatusSnapshot> getRecorder() { return m_recorder; }

    @Override
    public boolean isSenderThreadSafe() {
      return SyslogSender.isSenderThreadSafe(getDestination());
    }

    @Override
    public boolean isSameDestination(SenderFactory<?> factory) {
      // Sender is same if a SyslogSenderFactory destined for same syslog destination
      if (factory instanceof SyslogSenderFactory) {

        HasSyslogDestination otherDestination = ((SyslogSenderFactory)factory).getDestination();

        // Factories match only when protocols agree; for TCP and TLS framing must also match, and
        // then host (ignoring case) and port are compared.
        if (getDestination().getSyslogProtocol() == otherDestination.getSyslogProtocol()) {

          switch (getDestination().getSyslogProtocol()) {
            case UDP:
              break;
            case TCP:
            case TLS:
              if (getDestination().getSyslogMessageFraming() != otherDestination.getSyslogMessageFraming()) { return false; }
              break;
            case FILE:
              try {
                // File destinations compare by resolved File and ignore host and port. Both are
                // resolved against this factory's log directory.
                return getDestination().getDestinationFile(getDriverContext().getDefaultLogDir()).equals(
                  otherDestination.getDestinationFile(getDriverContext().getDefaultLogDir()));
              } catch (CoreInitializationException ex) {
                return false;
              }
            default:
              return false;
          }

          // compare just host/port
          return (StringUtil.areReferencesEqualIgnoreCase(getDestination().getHost(), otherDestination.getHost()) &&
            (getDestination().getPort() == otherDestination.getPort()));

        }

      }

      return false;

    }

    @Override
    public SyslogSender newSender() {
      return new SyslogSender(getDestination(), getDriverContext(), getRecorder());
    }

    @Override
    public Class<? extends Sender<OctetStringElement>> getSenderClass() {
      return SyslogSender.class;
    }

  }

}
