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
 * Integer attribute validation item.
 */
public class AttrDefInteger
    extends AttrDefItem
{
// constants =================================================================

    /** The message format string to use when a required tag is missing. */
    private final static String MSG_MISSING_REQUIRED_INTEGER_ATTR = "The required integer attribute ''{0}'' is missing.";

    /** The message format string to use when a tag value is not a valid integer. */
    private final static String MSG_INVALID_INTEGER_ATTR = "The attribute ''{0}'' must be a valid integer "+
                                                           "value (found ''{1}'').";

/** The message format string to use when a tag value is not within the range
 * {@code min <= value <= max}. */
    private final static String MSG_OUT_OF_RANGE_INTEGER_ATTR = "The attribute ''{0}'' must be a valid integer "+
                                                                "value between {2} and {3} (found ''{1}'').";

    /** The message format string to use when an invalid attribute has a default value. */
    private final static String MSG_INVALID_INTEGER_W_DEFAULT = "The attribute ''{0}'' must be a valid integer "+
                                                                "value (found ''{1}''). The default value ''{2}'' will be used.";

/** The message format string to use when an out-of-range attribute has a default value. */
    private final static String MSG_OUT_OF_RANGE_INTEGER_W_DEFAULT = "The attribute ''{0}'' must be a valid integer "+
                                                                     "value between {2} and {3} (found ''{1}''). The default value ''{4}'' will be used.";

    /**
     * The message format string to use when a period value is not valid; like the other period
     * messages, it is chosen over the integer one whenever a period unit has been set.
     */
    private final static String MSG_INVALID_PERIOD_ATTR = "The attribute ''{0}'' must be a valid period "+
                                                          "value (digits with optional suffix; found ''{1}'').";

/** The message format string to use when a period value is out of range. */
private final static String MSG_OUT_OF_RANGE_PERIOD_ATTR = "The attribute ''{0}'' must be a valid period value "+
                                                           "(digits with optional suffix) between {2} and {3} (found ''{1}'').";

/** The message format string to use when an invalid period attribute has a default value. */
    private final static String MSG_INVALID_PERIOD_W_DEFAULT = "The attribute ''{0}'' must be a valid period "+
                                                               "value (digits with optional suffix; found ''{1}''). The default value ''{2}'' will be used.";

/** The message format string to use when an out-of-range period attribute has a default value. */
    private final static String MSG_OUT_OF_RANGE_PERIOD_W_DEFAULT = "The attribute ''{0}'' must be a valid period "+
                                                                    "value between {2} and {3} (found ''{1}''). The default value ''{4}'' will be used.";

// attributes ================================================================

    /** The maximum value. */
    private final int m_maximum;

    /** The minimum value. */
    private final int m_minimum;

    /** {@code true} if a default value was specified. */
    private boolean m_haveDefaultValue;

    /** The default value. */
    private int m_defaultValue;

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
    public AttrDefInteger(String pstrName)
    {
        // With the full int range and no default, any string that parses as an int is accepted, so
        // only format errors are reported.
        this(pstrName, Namespace.NULL, Required.OPTIONAL, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Constructs a new object.
     *
     *
     * @param pstrName  the name of the integer attribute
     * @param pnMin     the minimum allowed value
     * @param pnMax     the maximum allowed value
     */
    public AttrDefInteger(String pstrName,
                          int    pnMin,
                          int    pnMax)
    {
        this(pstrName, Namespace.NULL, Required.OPTIONAL, pnMin, pnMax);
    }

    /**
     * Constructs a new object.
     *
     *
     * @param pstrName      the name of the integer attribute
     * @param penumRequired whether the attribute is optional or required
     */
    public AttrDefInteger(String   pstrName,
                          Required penumRequired)
    {
        this(pstrName, Namespace.NULL, penumRequired, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Constructs a new object.
     *
     *
     * @param pstrName      the name of the integer attribute
     * @param penumRequired whether the attribute is optional or required
     * @param pnMin         the minimum allowed value
     * @param pnMax         the maximum allowed value
     */
    public AttrDefInteger(String   pstrName,
                          Required penumRequired,
                          int      pnMin,
                          int      pnMax)
    {
        this(pstrName, Namespace.NULL, penumRequired, pnMin, pnMax);
    }

    /**
     * Constructs a new object.
     *
     *
     * @param pstrName       the name of the integer attribute
     * @param penumDeprecate the deprecation state of the attribute
     */
    public AttrDefInteger(String      pstrName,
                          Deprecation penumDeprecate)
    {
        this(pstrName,
             Namespace.NULL,
             Required.OPTIONAL,
             penumDeprecate,
             null,
             Integer.MIN_VALUE,
             Integer.MAX_VALUE);
    }

    /**
     * Constructs a new object.
     *
     *
     * @param pstrName       the name of the integer attribute
     * @param penumDeprecate the deprecation state of the attribute
     * @param pstrDesc       the description for use when deprecated
     */
    public AttrDefInteger(String      pstrName,
                          Deprecation penumDeprecate,
                          String      pstrDesc)
    {
        this(pstrName,
             Namespace.NULL,
             Required.OPTIONAL,
             penumDeprecate,
             pstrDesc,
             Integer.MIN_VALUE,
             Integer.MAX_VALUE);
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
    public AttrDefInteger(String      pstrName,
                          Deprecation penumDeprecate,
                          int         pnMin,
                          int         pnMax)
    {
        this(pstrName,
             Namespace.NULL,
             Required.OPTIONAL,
             penumDeprecate,
             null,
             pnMin,
             pnMax);
    }

    /**
     * Constructs a new object.
     *
     *
     * @param pstrName       the name of the integer attribute
     * @param penumDeprecate the deprecation state of the attribute
     * @param pstrDesc       the description for use when deprecated
     * @param pnMin          the minimum allowed value
     * @param pnMax          the maximum allowed value
     */
    public AttrDefInteger(String      pstrName,
                          Deprecation penumDeprecate,
                          String      pstrDesc,
                          int         pnMin,
                          int         pnMax)
    {
        this(pstrName,
             Namespace.NULL,
             Required.OPTIONAL,
             penumDeprecate,
             pstrDesc,
             pnMin,
             pnMax);
    }

    /**
     * Constructs a new object with the specified namespace.
     *
     *
     * @param pstrName      the name of the integer attribute
     * @param pnamespace    the attribute namespace
     * @param penumRequired whether the attribute is optional or required
     */
    public AttrDefInteger(String    pstrName,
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
    public AttrDefInteger(String      pstrName,
                          Namespace   pnamespace,
                          Required    penumRequired,
                          Deprecation penumDeprecate)
    {
        this(pstrName,
             pnamespace,
             penumRequired,
             penumDeprecate,
             null,
             Integer.MIN_VALUE,
             Integer.MAX_VALUE);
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
    public AttrDefInteger(String      pstrName,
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
             Integer.MIN_VALUE,
             Integer.MAX_VALUE);
    }

    /**
     * Constructs a new object with the specified namespace.
     *
     *
     * @param pstrName      the name of the integer attribute
     * @param pnamespace    the attribute namespace
     * @param penumRequired whether the attribute is optional or required
     * @param pnMin         the minimum allowed value
     * @param pnMax         the maximum allowed value
     */
    public AttrDefInteger(String    pstrName,
                          Namespace pnamespace,
                          Required  penumRequired,
                          int       pnMin,
                          int       pnMax)
    {
        this(pstrName,
             pnamespace,
             penumRequired,
             Deprecation.NOT_DEPRECATED,
             null,
             pnMin,
             pnMax);
    }

    /**
     * Constructs a new object with the specified namespace.
     *
     *
     * @param pstrName       the name of the integer attribute
     * @param pnamespace     the attribute namespace
     * @param penumRequired  whether the attribute is optional or required
     * @param penumDeprecate the deprecation state
     * @param pnMin          the minimum allowed value
     * @param pnMax          the maximum allowed value
     */
    public AttrDefInteger(String      pstrName,
                          Namespace   pnamespace,
                          Required    penumRequired,
                          Deprecation penumDeprecate,
                          int         pnMin,
                          int         pnMax)
    {
        this(pstrName,
             pnamespace,
             penumRequired,
             penumDeprecate,
             null,
             pnMin,
             pnMax);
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
     * @param pnMin          the minimum allowed value
     * @param pnMax          the maximum allowed value
     */
    public AttrDefInteger(String      pstrName,
                          Namespace   pnamespace,
                          Required    penumRequired,
                          Deprecation penumDeprecate,
                          String      pstrDesc,
                          int         pnMin,
                          int         pnMax)
    {
        // The superclass records name, namespace, required state and deprecation; only the range
        // is kept here.
        super(pstrName, pnamespace, penumRequired, penumDeprecate, pstrDesc);

        // Reversed bounds are swapped rather than rejected, so a call with 10 and 1 gives the same
        // range as a call with 1 and 10.
        if (pnMin > pnMax)
        {
            int tmp = pnMin;

            pnMin = pnMax;
            pnMax = tmp;
        }

        m_minimum = pnMin;
        m_maximum = pnMax;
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
    public AttrDefInteger defaultValue(int pnDefault)
    {
        // The default is only reported in warning messages and by the accessors; validate never
        // substitutes it for the parsed value.
        m_defaultValue     = pnDefault;
        // Setting a default turns format and range errors into warnings; without it the same cases
        // are added as errors.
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
    public int getDefaultValue()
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
    public AttrDefInteger period(TimeUnit penumUnits)
    {
        // A null unit still marks the attribute as a period, using seconds; there is no way to
        // clear the period setting once made.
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
        // Period handling is keyed on a non-null unit, not on a separate flag.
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
     * Indicates that integers have an optional numeric suffix.
     *
     *
     * @return a reference to this {@code AttrDefInteger} object (never {@code null})
     */
    public AttrDefInteger allowSuffix()
    {
        // A suffix only changes parsing when combined with the byte-count flag or on its own; a
        // period setting takes the suffixed path even without this call.
        m_allowSuffix = true;

        return this;
    }

    /**
     * Returns {@code true} if the integer value has an optional numeric suffix.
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
    public AttrDefInteger isByteCount()
    {
        // The byte-count flag is only consulted when suffixes or a period are enabled; on its own
        // the value is still parsed with Integer.parseInt.
        m_isByteCount = true;

        return this;
    }

    /**
     * Returns {@code true} if the integer value is a byte count.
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
    public int getMinimum()
    {
        return m_minimum;
    }

    /**
     * Returns the maximum allowed value.
     *
     *
     * @return  a number
     */
    public int getMaximum()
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
    public boolean inRange(int value)
    {
        // Both bounds are inclusive, so with the defaults every int is in range.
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
        // The superclass check handles missing attributes, including the required-attribute error;
        // only an absent value returns early here.
        ValidationResultValue vrvParent = super.validate(pnode, pstrAttrValue, pmessages);

        if (vrvParent instanceof ValidationResultValueDoesNotExist)
        {
            return vrvParent;
        }

        try
        {
            int nValue;

            // Plain integers go through Integer.parseInt, which rejects suffixes, signs other than
            // a leading one, blanks and values outside the int range with NumberFormatException.
            if (!isAllowSuffix() && !isPeriod())
            {
                nValue = Integer.parseInt(pstrAttrValue);
            }
            else if (valueIsByteCount())
            {
                // Byte count is tested before period, so an attribute marked as both is parsed as
                // a byte size and the period units are ignored.
                final long lSize = ByteUtil.fromSuffixedSize(pstrAttrValue, -1L);

                // The parser returns -1 for unparsable input, so -1 is only accepted when the text
                // is literally "-1"; for example "-1K" that happens to yield -1 is still rejected
                // here only if it differs from "-1".
                if ((lSize == -1L) && !"-1".equals(pstrAttrValue))
                {
                    throw new NumberFormatException();
                }
                else if (lSize < Integer.MIN_VALUE)
                {
                    // Values beyond the int range are clamped instead of rejected, so a size such
                    // as 4G becomes Integer.MAX_VALUE and then passes or fails the range check on
                    // that clamped value.
                    nValue = Integer.MIN_VALUE;
                }
                else if (lSize > Integer.MAX_VALUE)
                {
                    nValue = Integer.MAX_VALUE;
                }
                else
                {
                    nValue = (int)lSize;
                }
            }
            else if (isPeriod())
            {
                // The syntax check runs first because parsePeriod's -1 fallback cannot by itself
                // tell a malformed string from a real result.
                if (!DateTimeUtil.isPeriodValid(pstrAttrValue))
                {
                    throw new NumberFormatException();
                }

                // The parsed period is expressed in the configured units, so the range bounds must
                // be given in those same units.
                final long lSize = DateTimeUtil.parsePeriod(pstrAttrValue, getPeriodUnits(), -1L);

                if ((lSize == -1L) && !"-1".equals(pstrAttrValue))
                {
                    throw new NumberFormatException();
                }
                else if (lSize < Integer.MIN_VALUE)
                {
                    // As with byte sizes, an out-of-int period is clamped, so a huge period
                    // compares as Integer.MIN_VALUE or Integer.MAX_VALUE.
                    nValue = Integer.MIN_VALUE;
                }
                else if (lSize > Integer.MAX_VALUE)
                {
                    nValue = Integer.MAX_VALUE;
                }
                else
                {
                    nValue = (int)lSize;
                }
            }
            else
            {
                // Reached when suffixes are allowed and the value is neither a byte count nor a
                // period.
                final long lSize = NumberUtil.fromSuffixedUnits(pstrAttrValue, -1L);

                if ((lSize == -1L) && !"-1".equals(pstrAttrValue))
                {
                    throw new NumberFormatException();
                }
                else if (lSize < Integer.MIN_VALUE)
                {
                    nValue = Integer.MIN_VALUE;
                }
                else if (lSize > Integer.MAX_VALUE)
                {
                    nValue = Integer.MAX_VALUE;
                }
                else
                {
                    nValue = (int)lSize;
                }
            }

            // An out-of-range value falls out of the try block and is reported below rather than
            // in the catch.
            if (inRange(nValue))
            {
                // The original text, not the parsed number, is stored in the result.
                return new ValidationResultValueExistsAndValid(this, new ValidationValueString(pstrAttrValue));
            }
        }
        catch (NumberFormatException e)
        {
            // Every parse failure, including the explicit throws above, ends here.
            if (haveDefaultValue())
            {
                pmessages.addWarning(ValidationEngine.
                                     createMessageAttrNameValueAndDefault((isPeriod() ? MSG_INVALID_PERIOD_W_DEFAULT : MSG_INVALID_INTEGER_W_DEFAULT),
                                                                          getNamespace(),
                                                                          getName(),
                                                                          pstrAttrValue,
                                                                          Integer.toString(getDefaultValue())));
            }
            else
            {
                addError(pnode,
                         pmessages,
                         ValidationEngine.
                           createMessageAttrNameAndValue((isPeriod() ? MSG_INVALID_PERIOD_ATTR : MSG_INVALID_INTEGER_ATTR),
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
                                 createMessageAttrNameValueRangeAndDefault((isPeriod() ? MSG_OUT_OF_RANGE_PERIOD_W_DEFAULT : MSG_OUT_OF_RANGE_INTEGER_W_DEFAULT),
                                                                           getNamespace(),
                                                                           getName(),
                                                                           pstrAttrValue,
                                                                           Integer.toString(getMinimum()),
                                                                           Integer.toString(getMaximum()),
                                                                           Integer.toString(getDefaultValue())));
        }
        else
        {
            addError(pnode,
                     pmessages,
                     ValidationEngine.
                       createMessageAttrNameValueAndRange((isPeriod() ? MSG_OUT_OF_RANGE_PERIOD_ATTR : MSG_OUT_OF_RANGE_INTEGER_ATTR),
                                                          getNamespace(),
                                                          getName(),
                                                          pstrAttrValue,
                                                          Integer.toString(getMinimum()),
                                                          Integer.toString(getMaximum())));
        }

        return new ValidationResultValueExistsButOutOfRange(this, new ValidationValueString(pstrAttrValue));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMissingRequiredAttributeFormatString()
    {
        return MSG_MISSING_REQUIRED_INTEGER_ATTR;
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
     * Two definitions differing only in default value, suffix, byte-count or period settings
     * compare equal.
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
            (!(obj instanceof AttrDefInteger)))
        {
            return false;
        }

        AttrDefInteger adi = (AttrDefInteger)obj;

        return (getMaximum() == adi.getMaximum())
               &&
               (getMinimum() == adi.getMinimum());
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

        // Bounds left at the int limits are treated as unset and omitted from the output.
        if (getMinimum() != Integer.MIN_VALUE)
        {
            StringUtil.toString(sb, "Min", getMinimum(), nestedIndent);
        }

        if (getMaximum() != Integer.MAX_VALUE)
        {
            StringUtil.toString(sb, "Max", getMaximum(), nestedIndent);
        }

        // Suffix, byte-count and period settings are not written here.
        if (haveDefaultValue())
        {
            StringUtil.toString(sb, "Default", getDefaultValue(), nestedIndent);
        }

        return sb;
    }
}
