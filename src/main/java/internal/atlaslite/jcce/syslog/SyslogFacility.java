package internal.atlaslite.jcce.syslog;

/**
 * Enumeration of the syslog facilities (RFC 5424 section 6.2.1, table 1).
 */
public enum SyslogFacility {

  /** Kernel messages (0) */
  KERNEL(0),
  /** User-level messages (1) */
  USER(1),
  /** Mail system (2) */
  MAIL(2),
  /** System daemons (3) */
  SYSTEM(3),
  /** Security/authorization messages (4) */
  SECURITY(4),
  /** Messages generated internally by syslogd (5) */
  SYSLOG(5),
  /** Line printer subsystem (6) */
  PRINTER(6),
  /** Network news subsystem (7) */
  NEWS(7),
  /** UUCP subsystem (8) */
  UUCP(8),
  /** Clock daemon (9) */
  CLOCK(9),
  /** Security/authorization messages (10) */
  AUTHPRIV(10),
  /** FTP daemon (11) */
  FTP(11),
  /** NTP subsystem (12) */
  NTP(12),
  /** Log audit (13) */
  AUDIT(13),
  /** Log alert (14) */
  ALERT(14),
  /** Clock daemon (15) */
  CRON(15),
  /** Local use 0 (16) */
  LOCAL0(16),
  /** Local use 1 (17) */
  LOCAL1(17),
  /** Local use 2 (18) */
  LOCAL2(18),
  /** Local use 3 (19) */
  LOCAL3(19),
  /** Local use 4 (20) */
  LOCAL4(20),
  /** Local use 5 (21) */
  LOCAL5(21),
  /** Local use 6 (22) */
  LOCAL6(22),
  /** Local use 7 (23) */
  LOCAL7(23);

  /**
   * The RFC 5424 facility code, 0 to 23. PRI is this code times 8 plus the severity, so LOCAL0
   * (16) at severity 6 gives <134>.
   */
  private final int m_intValue;

  /**
   * Codes are passed explicitly though they equal ordinal(), so reordering the constants leaves
   * every code unchanged.
   */
  private SyslogFacility(final int intValue) {
    m_intValue = intValue;
  }

  /**
   * Gets the facility code, which the PRI field multiplies by 8.
   *
   * @return the numeric value for this facility
   */
  public int getIntValue() { return m_intValue; }

}
