package internal.atlaslite.jcce.syslog;

import internal.atlaslite.jcce.util.CollectionUtil;
import internal.atlaslite.jcce.util.StringUtil;
import internal.atlaslite.jcce.xml.XMLEnum;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.TreeSet;
import java.util.logging.Level;

/**
 * Enumeration representing the event severity field for a syslog message.
 */
public enum SyslogSeverity implements XMLEnum<SyslogSeverity> {

  /**
   * Syslog emergency severity (0)
   */
  EMERGENCY("emergency", 0),

  /**
   * Syslog alert severity (1)
   */
  ALERT("alert", 1),

  /**
   * Syslog critical severity (2)
   */
  CRITICAL("critical", 2),

  /**
   * Syslog error severity (3)
   */
  ERROR("error", 3),

  /**
   * Syslog warning severity (4)
   */
  WARNING("warning", 4),

  /**
   * Syslog notice severity (5)
   */
  NOTICE("notice", 5),

  /**
   * Syslog informational severity (6)
   */
  INFORMATIONAL("informational", 6),

  /**
   * Syslog debug severity (7)
   */
  DEBUG("debug", 7),

  /**
   * Invalid severity (max value 2147483647)
   */
  INVALID("invalid", Integer.MAX_VALUE);

  private final String m_xmlValue;
  private final int m_intValue;
  private final Collection<? extends String> m_allValues;

  /**
   * Both FINEST through CONFIG and ALL collapse to DEBUG, and SEVERE maps to ALERT rather than
   * ERROR. Levels not listed here, such as OFF or custom levels, are not keys and fall through to
   * the caller's default.
   */
  private static final Map<? extends Level, ? extends SyslogSeverity> LEVEL_TO_SEVERITY = CollectionUtil.finalHashMap(
    CollectionUtil.newEntry(Level.ALL, DEBUG),
    CollectionUtil.newEntry(Level.FINEST, DEBUG),
    CollectionUtil.newEntry(Level.FINER, DEBUG),
    CollectionUtil.newEntry(Level.FINE, DEBUG),
    CollectionUtil.newEntry(Level.CONFIG, DEBUG),
    CollectionUtil.newEntry(Level.INFO, INFORMATIONAL),
    CollectionUtil.newEntry(Level.WARNING, WARNING),
    CollectionUtil.newEntry(Level.SEVERE, ALERT)
  );

  /**
   * Attaches an XML and integer (for internal processing) value to the
   * enumeration.
   *
   * @param xmlValue the XML representation of the value
   * @param intValue the numeric representation of the value for processing
   */
  private SyslogSeverity(String xmlValue, final int intValue) {
    m_xmlValue = xmlValue;
    m_intValue = intValue;
    // The set uses a case-insensitive comparator, so "ERROR", "Error" and "3" all match ERROR in
    // fromXml.
    Collection<String> allValues = new TreeSet<String>(StringUtil.CS_CASE_IGNORE_COMPARATOR);
    allValues.add(m_xmlValue);
    allValues.add(Integer.toString(m_intValue));
    // Wrapped read-only because xmlValues() hands this set out to callers.
    m_allValues = Collections.unmodifiableCollection(allValues);
  }

  /**
   * Retrieve the XML value for this enumeration value (pass through for
    * {@code #toXml()} for convenience (as a bean property).
   *
   * @return The XML value.
   * @see #toXml()
   */
  public String getValue() { return m_xmlValue; }

  /**
   * Gets the internal integer value for processing.
   *
   * @return the numeric value for this severity
   */
  public int getIntValue() { return m_intValue; }

  @Override
  public SyslogSeverity fromXml(String value) {
    // Scans every constant including INVALID, so "invalid" and "2147483647" both resolve to
    // INVALID.
    for (SyslogSeverity e : enumValues()) {
      if (e.xmlValues().contains(value)) { return e; }
    }
    // An unmatched or null value returns the receiver itself, so the constant fromXml is called on
    // acts as the default.
    return this;
  }

  @Override
  public String toXml() { return m_xmlValue; }

  @Override
  public SyslogSeverity[] enumValues() { return values(); }

  @Override
  public Collection<? extends String> xmlValues() { return m_allValues; }

  /**
   * Returns the appropriate severity for the specified level.  If no matching
   * severity is found, {@code DEBUG} is returned.
   *
   * @param level The level to use.
   * @return {@code #fromLevel(level, DEBUG)}
   */
  public static SyslogSeverity fromLevel(Level level) {
    return fromLevel(level, DEBUG);
  }

  /**
   * Returns the appropriate severity for the specified level.  If no matching
   * severity is found, {@code defaultValue} is returned.
   *
   * @param level The level to use.
   * @param defaultValue The value to return if {@code level} cannot be mapped to
   *        a severity.
   * @return The severity for {@code level}, or {@code defaultValue} if
   *         {@code level} cannot be mapped.
   */
  public static SyslogSeverity fromLevel(Level level, SyslogSeverity defaultValue) {
    // Lookup uses Level.equals, so only the standard levels in the map match; a null level also
    // yields the default.
    SyslogSeverity returnValue = LEVEL_TO_SEVERITY.get(level);
    if (returnValue == null) { returnValue = defaultValue; }
    return returnValue;
  }

}
