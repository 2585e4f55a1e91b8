package internal.atlaslite.jcce.validation.items;

import internal.atlaslite.jcce.enumerations.Deprecation;
import internal.atlaslite.jcce.enumerations.Required;
import internal.atlaslite.jcce.util.ByteUtil;
import internal.atlaslite.jcce.util.DateTimeUtil;
import internal.atlaslite.jcce.util.HashCodeUtil;
import internal.atlaslite.jcce.util.NumberUtil;
import internal.atlaslite.jcce.util.StringUtil;
import internal.atlaslite.jcce.validation.ValidationMessages;
import internal.atlaslite.jcce.xml.w3c.Namespace;
import internal.atlaslite.jcce.xml.w3c.XMLBase;

import java.util.concurrent.TimeUnit;

/**
 * Long attribute validation item.
 */
public class AttrDefLong
    extends AttrDefItem
{
// constants =================================================================

    /** The message format string to use when a required tag is missing. */
    private final static String MSG_MISSING_REQUIRED_LONG_ATTR = "The required long attribute ''{0}'' is missing.";

    /** The message format string to use when a tag value is not a valid long integer. */
    private final static String MSG_INVALID_LONG_ATTR = "The attribute ''{0}'' must be a valid long "+
                                                        "value (found ''{1}'').";

/** The message format string to use when a tag value is not within the range
 * {@code min <= value <= max}. */
    private final static String MSG_OUT_OF_RANGE_LONG_ATTR = "The attribute ''{0}'' must be a valid long "+
                                                             "value between {2} and {3} (found ''{1}'').";

    /** The message format string to use when an invalid attribute has a default value. */
    private final static String MSG_INVALID_LONG_W_DEFAULT = "The attribute ''{0}'' must be a valid long "+
                                                             "value (found ''{1}''). The default value ''{2}'' will be used.";

/** The message format string to use when an out-of-range attribute has a default value. */
    private final static String MSG_OUT_OF_RANGE_LONG_W_DEFAULT = "The attribute ''{0}'' must be a valid long "+
                                                                  "value between {2} and {3} (found ''{1}''). The default value ''{4}'' will be used.";

    /**
     * The message format string to use when a period value is not valid; the period messages
     * replace the long ones whenever a period unit has been set.
     */
    private final static String MSG_INVALID_PERIOD_ATTR = "The attribute ''{0}'' must be a valid period "+
                                                          "value (digits with optional suffix; found ''{1}'').";

/** The message format string to use when a period value is out of range. */
    private final static String MSG_OUT_OF_RANGE_PERIOD_ATTR = "The attribute ''{0}'' must be a valid period "+
                                                               "value (digits with optional suffix) between {2} and {3} (found ''{1}'').";

/** The message format string to use when an invalid period attribute has a default value. */
    private final static String MSG_INVALID_PERIOD_W_DEFAULT = "The attribute ''{0}'' must be a valid period "+
                                                               "value (digits with optional suffix; found ''{1}''). The default value ''{2}'' will be used.";

/** The message format string to use when an out-of-range period attribute has a default value. */
    private final static String MSG_OUT_OF_RANGE_PERIOD_W_DEFAULT = "The attribute ''{0}'' must be a valid period "+
                                                                    "value between {2} and {3} (found ''{1}''). The default value ''{4}'' will be used.";

// attributes ================================================================

    /** The maximum value. */
    private final long m_maximum;

    /** The minimum value. */
    private final long m_minimum;

    /** {@code true} if a default value was specified. */
    private boolean m_haveDefaultValue;

    /** The default value. */
    private long m_defaultValue;

    /** {@code true} if the value may have a numeric suffix. */
    private boolean m_allowSuffix;

    /** {@code true} if the value is a byte count. */
    private boolean m_isByteCount;

    /** If non-null, a {@code TimeUnit} that indicates the value is a period;
     *  may be {@code TimeUnit.NANOSECONDS} to
     *  {@code TimeUnit.DAYS}. */
    private TimeUnit m_periodUnits;

// constructors ==============================================================

    /**
     * Constructs a new object.
     *
     *
     * @param pstrName  the name of the integer attribute
     */
    public AttrDefLong(String pstrName)
    {
        // With the full long range and no default, any string that parses as a long is accepted,
        // so only format errors are reported.
        this(pstrName, Namespace.NULL, Required.OPTIONAL, Long.MIN_VALUE, Long.MAX_VALUE);
    }

    /**
     * Constructs a new object.
     *
     *
     * @param pstrName  the name of the integer attribute
     * @param plMin     the minimum allowed value
     * @param plMax     the maximum allowed value
     */
    public AttrDefLong(String pstrName,
                       long   plMin,
                       long   plMax)
    {
        this(pstrName, Namespace.NULL, Required.OPTIONAL, plMin, plMax);
    }

    /**
     * Constructs a new object.
     *
     *
     * @param pstrName      the name of the integer attribute
     * @param penumRequired whether the attribute is optional or required
     */
    public AttrDefLong(String   pstrName,
                       Required penumRequired)
    {
        this(pstrName, Namespace.NULL, penumRequired, Long.MIN_VALUE, Long.MAX_VALUE);
    }

    /**
     * Constructs a new object.
     *
     *
     * @param pstrName      the name of the integer attribute
     * @param penumRequired whether the attribute is optional or required
     * @param plMin         the minimum allowed value
     * @param plMax         the maximum allowed value
     */
    public AttrDefLong(String   pstrName,
                       Required penumRequired,
                       long     plMin,
                       long     plMax)
    {
        this(pstrName, Namespace.NULL, penumRequired, plMin, plMax);
    }

    /**
     * Constructs a new object.
     *
     *
     * @param pstrName       the name of the integer attribute
     * @param penumDeprecate the deprecation state of the attribute
     */
    public AttrDefLong(String      pstrName,
                       Deprecation penumDeprecate)
    {
        this(pstrName,
             Namespace.NULL,
             Required.OPTIONAL,
             penumDeprecate,
             null,
             Long.MIN_VALUE,
             Long.MAX_VALUE);
    }

    /**
     * Constructs a new object.
     *
     *
     * @param pstrName       the name of the integer attribute
     * @param penumDeprecate the deprecation state of the attribute
     * @param pstrDesc       the description for use when deprecated
     */
    public AttrDefLong(String      pstrName,
                       Deprecation penumDeprecate,
                       String      pstrDesc)
    {
        this(pstrName,
             Namespace.NULL,
             Required.OPTIONAL,
             penumDeprecate,
             pstrDesc,
             Long.MIN_VALUE,
             Long.MAX_VALUE);
    }

    /**
     * Constructs a new object.
     *
     *
     * @param pstrName       the name of the integer attribute
     * @param penumDeprecate the deprecation state of the attribute
     * @param pnMin          the minimum allowed value
     * @param pnMax          the maximum allowed value
     */
    public AttrDefLong(String      pstrName,
                       Deprecation penumDeprecate,
                       int         pnMin,
                       int         pnMax)
    {
        // The int bounds widen to long, so this overload covers only the int range.
        this(pstrName, Namespace.NULL, Required.OPTIONAL, penumDeprecate, null, pnMin, pnMax);
    }

    /**
     * Constructs a new object.
     *
     *
     * @param pstrName       the name of the integer attribute
     * @param penumDeprecate the deprecation state of the attribute
     * @param pstrDesc       the description for use when deprecated
     * @param plMin         the minimum allowed value
     * @param plMax         the maximum allowed value
     */
    public AttrDefLong(String      pstrName,
                       Deprecation penumDeprecate,
                       String      pstrDesc,
                       int         plMin,
                       int         plMax)
    {
        this(pstrName,
             Namespace.NULL,
             Required.OPTIONAL,
             penumDeprecate,
             pstrDesc,
             plMin,
             plMax);
    }

    /**
     * Constructs a new object with the specified namespace.
     *
     *
     * @param pstrName      the name of the integer attribute
     * @param pnamespace    the attribute namespace
     * @param penumRequired whether the attribute is optional or required
     */
    public AttrDefLong(String    pstrName,
                       Namespace pnamespace,
                       Required  penumRequired)
    {
        this(pstrName, pnamespace, penumRequired, Deprecation.NOT_DEPRECATED, null);
    }

    /**
     * Constructs a new object with the specified namespace.
     *
     *
     * @param pstrName       the name of the integer attribute
     * @param pnamespace     the attribute namespace
     * @param penumRequired  whether the attribute is optional or required
     * @param penumDeprecate the deprecation state
     */
    public AttrDefLong(String      pstrName,
                       Namespace   pnamespace,
                       Required    penumRequired,
                       Deprecation penumDeprecate)
    {
        this(pstrName,
             pnamespace,
             penumRequired,
             penumDeprecate,
             null,
             Long.MIN_VALUE,
             Long.MAX_VALUE);
    }

    /**
     * Constructs a new object with the specified namespace.
     *
     *
     * @param pstrName       the name of the integer attribute
     * @param pnamespace     the attribute namespace
     * @param penumRequired  whether the attribute is optional or required
     * @param penumDeprecate the deprecation state
     * @param pstrDesc       the description for use when deprecated
     */
    public AttrDefLong(String      pstrName,
                       Namespace   pnamespace,
                       Required    penumRequired,
                       Deprecation penumDeprecate,
                       String      pstrDesc)
    {
        this(pstrName,
             pnamespace,
             penumRequired,
             penumDeprecate,
             pstrDesc,
             Long.MIN_VALUE,
             Long.MAX_VALUE);
    }

    /**
     * Constructs a new object with the specified namespace.
     *
     *
     * @param pstrName      the name of the integer attribute
     * @param pnamespace    the attribute namespace
     * @param penumRequired whether the attribute is optional or required
     * @param plMin         the minimum allowed value
     * @param plMax         the maximum allowed value
     */
    public AttrDefLong(String    pstrName,
                       Namespace pnamespace,
                       Required  penumRequired,
                       long      plMin,
                       long      plMax)
    {
        this(pstrName,
             pnamespace,
             penumRequired,
             Deprecation.NOT_DEPRECATED,
             null,
             plMin,
             plMax);
    }

    /**
     * Constructs a new object with the specified namespace.
     *
     *
     * @param pstrName       the name of the integer attribute
     * @param pnamespace     the attribute namespace
     * @param penumRequired  whether the attribute is optional or required
     * @param penumDeprecate the deprecation state
     * @param plMin          the minimum allowed value
     * @param plMax          the maximum allowed value
     */
    public AttrDefLong(String      pstrName,
                       Namespace   pnamespace,
                       Required    penumRequired,
                       Deprecation penumDeprecate,
                       long        plMin,
                       long        plMax)
    {
        this(pstrName,
             pnamespace,
             penumRequired,
             penumDeprecate,
             null,
             plMin,
             plMax);
    }

    /**
     * Constructs a new object with the specified namespace.
     *
     *
     * @param pstrName       the name of the integer attribute
     * @param pnamespace     the attribute namespace
     * @param penumRequired  whether the attribute is optional or required
     * @param penumDeprecate the deprecation state
     * @param pstrDesc       the description for use when deprecated
     * @param plMin          the minimum allowed value
     * @param plMax          the maximum allowed value
     */
    public AttrDefLong(String      pstrName,
                       Namespace   pnamespace,
                       Required    penumRequired,
                       Deprecation penumDeprecate,
                       String      pstrDesc,
                       long        plMin,
                       long        plMax)
    {
        // The superclass records name, namespace, required state and deprecation; only the range
        // is kept here.
        super(pstrName, pnamespace, penumRequired, penumDeprecate, pstrDesc);

        // Reversed bounds are swapped rather than rejected, so 10 and 1 give the same range as 1
        // and 10.
        if (plMin > plMax)
        {
            long tmp = plMin;

            plMin = plMax;
            plMax = tmp;
        }

        m_minimum = plMin;
        m_maximum = plMax;
    }

// accessing =================================================================

    /**
     * Sets the default value to use if the attribute value is out of range.
     *
     *
     * @param pnDefault the default value
     *
     * @return  this object for method call chaining (never {@code null})
     */
    public AttrDefLong defaultValue(long pnDefault)
    {
        m_defaultValue     = pnDefault;
        // A default turns format and range errors into warnings; validate never substitutes it for
        // the parsed value.
        m_haveDefaultValue = true;

        return this;
    }

    /**
     * Returns {@code true} if the integer value has a default value
     * to use if the attribute value is out of range.
     *
     *
     * @return  {@code true} if a default value was specified
     */
    public boolean haveDefaultValue()
    {
        return m_haveDefaultValue;
    }

    /**
     * Returns the default value to use if the attribute value is out of range.
     *
     *
     * @return  the default value to use
     */
    public long getDefaultValue()
    {
        return m_defaultValue;
    }

    /**
     * Indicates that the value represents a period value.
     *
     *
     * @param penumUnits the units to use
     *
     * @return  this object for method call chaining (never {@code null})
     */
    public AttrDefLong period(TimeUnit penumUnits)
    {
        // A null unit still marks the attribute as a period, using seconds; the period setting
        // cannot be cleared.
        m_periodUnits = (penumUnits != null)
                            ? penumUnits
                            :
                            TimeUnit.SECONDS;

        return this;
    }

    /**
     * Returns {@code true} if the value represents a period value.
     *
     *
     * @return  {@code true} if the value represents a period
     */
    public boolean isPeriod()
    {
        return m_periodUnits != null;
    }

    /**
     * Returns the units used to represent the period value.
     *
     * Note: only valid if {@link #isPeriod()} returns {@code true}.
     *
     *
     * @return the units used to represent the period value
     */
    protected TimeUnit getPeriodUnits()
    {
        return m_periodUnits;
    }

    /**
     * Indicates that long integers have an optional numeric suffix.
     *
     *
     * @return a reference to this {@code AttrDefLong} object (never {@code null})
     */
    public AttrDefLong allowSuffix()
    {
        m_allowSuffix = true;

        return this;
    }

    /**
     * Returns {@code true} if the long integer value has an optional numeric suffix.
     *
     *
     * @return  {@code true} if a numeric suffix is allowed
     */
    protected boolean isAllowSuffix()
    {
        return m_allowSuffix;
    }

// fluent accessing ----------------------------------------------------------

    /**
     * Indicates that integer values are specified in bytes.
     *
     *
     * @return  the byte count definition
     */
    public AttrDefLong isByteCount()
    {
        // Only consulted when suffixes or a period are enabled; otherwise Long.parseLong is used.
        m_isByteCount = true;

        return this;
    }

    /**
     * Returns {@code true} if the long integer value is a byte count.
     *
     *
     * @return  {@code true} if a byte count
     */
    protected boolean valueIsByteCount()
    {
        return m_isByteCount;
    }

// fluent accessing: inherited -----------------------------------------------

    /**
     * Returns the minimum allowed value.
     *
     *
     * @return  a number
     */
    public long getMinimum()
    {
        return m_minimum;
    }

    /**
     * Returns the maximum allowed value.
     *
     *
     * @return  a number
     */
    public long getMaximum()
    {
        return m_maximum;
    }

// testing ===================================================================

    /**
     * Test whether a value is between the minimum and maximum values
     * inclusive.
     *
     * @param value the value to test
     *
     * @return {@code true} if the value is in range
     */
    public boolean inRange(long value)
    {
        // Both bounds are inclusive, so with the defaults every long is in range.
        return (value >= m_minimum) && (value <= m_maximum);
    }

// overriding - item =========================================================

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("CheckReturnValue")
    public ValidationResultValue validate(XMLBase           pnode,
                                          String            pstrAttrValue,
                                          ValidationMessages pmessages)
    {
        // The superclass check handles missing attributes; only an absent value returns early
        // here.
        ValidationResultValue vrvParent = super.validate(pnode, pstrAttrValue, pmessages);

        if (vrvParent instanceof ValidationResultValueDoesNotExist)
        {
            return vrvParent;
        }

        try
        {
            long lValue;

            // Long.parseLong rejects suffixes, blanks and values outside the long range with
            // NumberFormatException.
            if (!isAllowSuffix() && !isPeriod())
            {
                lValue = Long.parseLong(pstrAttrValue);
            }
            else
            {
                // Byte count is tested before period, so an attribute marked as both is parsed as
                // a byte size.
                if (valueIsByteCount())
                {
                    lValue = ByteUtil.fromSuffixedSize(pstrAttrValue, -1L);
                }
                else if (isPeriod())
                {
                    // The syntax check runs first because the -1 fallback of parsePeriod cannot by
                    // itself distinguish bad input.
                    if (!DateTimeUtil.isPeriodValid(pstrAttrValue))
                    {
                        throw new NumberFormatException();
                    }

                    // The result is in the configured units, so the range bounds must use those
                    // units.
                    lValue = DateTimeUtil.parsePeriod(pstrAttrValue, getPeriodUnits(), -1L);
                }
                else
                {
                    lValue = NumberUtil.fromSuffixedUnits(pstrAttrValue, -1L);
                }

                // All three parsers return -1 on failure, so -1 is accepted only when the text is
                // literally "-1". No clamping is needed since the result is already a long.
                if ((lValue == -1L) && !"-1".equals(pstrAttrValue))
                {
                    throw new NumberFormatException();
                }
            }

            // An out-of-range value falls out of the try block and is reported below rather than
            // in the catch.
            if (inRange(lValue))
            {
                return new ValidationResultValueExistsAndValid(this, new ValidationValueString(pstrAttrValue));
            }
        }
        catch (NumberFormatException e)
        {
            if (haveDefaultValue())
            {
                pmessages.addWarning(ValidationEngine.
                                     createMessageAttrNameValueAndDefault((isPeriod() ? MSG_INVALID_PERIOD_W_DEFAULT : MSG_INVALID_LONG_W_DEFAULT),
                                                                          getNamespace(),
                                                                          getName(),
                                                                          pstrAttrValue,
                                                                          Long.toString(getDefaultValue())));
            }
            else
            {
                addError(pnode,
                         pmessages,
                         ValidationEngine.
                           createMessageAttrNameAndValue((isPeriod() ? MSG_INVALID_PERIOD_ATTR : MSG_INVALID_LONG_ATTR),
                                                         getNamespace(),
                                                         getName(),
                                                         pstrAttrValue));
            }

            // An unparsable value is reported as invalid, distinct from the out-of-range result at
            // the end.
            return new ValidationResultValueExistsButInvalid(this, new ValidationValueString(pstrAttrValue));
        }

        // Only reached when the value parsed but inRange was false.
        if (haveDefaultValue())
        {
            pmessages.addWarning(ValidationEngine.
                                 createMessageAttrNameValueRangeAndDefault((isPeriod() ? MSG_OUT_OF_RANGE_PERIOD_W_DEFAULT : MSG_OUT_OF_RANGE_LONG_W_DEFAULT),
                                                                           getNamespace(),
                                                                           getName(),
                                                                           pstrAttrValue,
                                                                           Long.toString(getMinimum()),
                                                                           Long.toString(getMaximum()),
                                                                           Long.toString(getDefaultValue())));
        }
        else
        {
            addError(pnode,
                     pmessages,
                     ValidationEngine.
                       createMessageAttrNameValueAndRange((isPeriod() ? MSG_OUT_OF_RANGE_PERIOD_ATTR : MSG_OUT_OF_RANGE_LONG_ATTR),
                                                          getNamespace(),
                                                          getName(),
                                                          pstrAttrValue,
                                                          Long.toString(getMinimum()),
                                                          Long.toString(getMaximum())));
        }

        return new ValidationResultValueExistsButOutOfRange(this, new ValidationValueString(pstrAttrValue));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMissingRequiredAttributeFormatString()
    {
        return MSG_MISSING_REQUIRED_LONG_ATTR;
    }

// overridden methods ========================================================

    @Override
    public int hashCode()
    {
        // Only the range joins the superclass hash, matching equals; default, suffix, byte-count
        // and period settings are ignored by both.
        return HashCodeUtil.hash(HashCodeUtil.hash(super.hashCode(), getMaximum()), getMinimum());
    }

    /**
     * Definitions differing only in default, suffix, byte-count or period settings compare equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        // The superclass check runs first; the instanceof test then guards the cast below.
        if ((!super.equals(obj)) ||
            (!(obj instanceof AttrDefLong)))
        {
            return false;
        }

        AttrDefLong adl = (AttrDefLong)obj;

        return (getMaximum() == adl.getMaximum())
               &&
               (getMinimum() == adl.getMinimum());
    }

// formatting ================================================================

    /**
     * {@inheritDoc}
     */
    @Override
    public StringBuilder buildString(StringBuilder buffer,
                                     int           indent)
    {
        StringBuilder sb           = super.buildString(buffer, indent);
        final int     nestedIndent = indent + 1;

        // Bounds left at the long limits are treated as unset and omitted; the default value is
        // not written here.
        if (getMinimum() != Long.MIN_VALUE)
        {
            StringUtil.toString(sb, "Min", getMinimum(), nestedIndent);
        }

        if (getMaximum() != Long.MAX_VALUE)
        {
            StringUtil.toString(sb, "Max", getMaximum(), nestedIndent);
        }

        return sb;
    }
}
