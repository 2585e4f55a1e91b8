package internal.atlaslite.jcce.uri;

import internal.atlaslite.jcce.util.StringUtil;

/**
 * One component of a URI, such as a query or a fragment: its decoded value and, when it was set
 * from an encoded literal, that raw form, which it then prints unchanged.
 */
public abstract class UriComponent {
    /**
     * The encoded literal the component was set from, or null when it was set as plain text.
     */
    private String m_raw;

    protected UriComponent() {}

    /**
     * @param literal the encoded literal, kept as the raw form
     */
    protected UriComponent(final String literal) {
        m_raw = literal;
    }

    /**
     * Copies the raw form of the given component.
     */
    protected UriComponent(final UriComponent component) {
        // Only the raw form lives here. Subclasses copy their own decoded value.
        m_raw = component.getRaw();
    }

    /**
     * @return the encoded literal the component was set from, or null
     */
    public String getRaw() {
        return m_raw;
    }

    /**
     * @param raw the encoded literal to print, or null to print the encoded value
     */
    public void setRaw(final String raw) {
        m_raw = raw;
    }

    /**
     * @return the codex that encodes the value for printing
     */
    protected abstract PercentCodex getCodex();

    /**
     * @return the decoded value, or null
     */
    public abstract String getComponent();

    /**
     * @return a copy that shares no state with this component
     */
    public abstract UriComponent copyOf();

    /**
     * @return true when there is no value to print
     */
    public boolean isEmpty() {
        // It looks at the decoded value, so null or "" counts as empty whatever the raw form
        // holds.
        return !StringUtil.isDefined(getComponent());
    }

    /**
     * Applied by {@link #toString()} to the encoded value; the identity here.
     */
    protected String postEncode(final String s) {
        // Subclasses may override it to adjust the encoded text. Raw forms never pass through it.
        return s;
    }

    /**
     * @return the raw form when there is one, else the encoded value, "" for none
     */
    @Override
    public String toString() {
        // A raw literal wins and prints exactly as set, without decoding and re-encoding it.
        if (getRaw() != null) return getRaw();
        // A null value prints as "" so callers can concatenate without a null check.
        return getComponent() != null ? postEncode(getCodex().encode(getComponent())) : "";
    }
}
