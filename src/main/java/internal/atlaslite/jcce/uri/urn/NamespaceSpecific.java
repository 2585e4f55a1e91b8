/*
 * Holds a URN namespace-specific part in decoded form, sometimes alongside the raw encoded text it
 * came from. set keeps the raw literal and decodes it, while setLiteral drops the raw form and
 * stores plain text. toString returns the raw text when present, otherwise it re-encodes the
 * decoded text with a codex built from the RFC 8141 characters.
 */
package internal.atlaslite.jcce.uri.urn;

import internal.atlaslite.jcce.uri.PercentCodex;
import internal.atlaslite.jcce.uri.UriComponent;
import internal.atlaslite.jcce.util.StringUtil;

/**
 * Namespace-Specific Part
 */
public class NamespaceSpecific extends UriComponent {
    /**
     * Allowed Chars in Namespace-Specific Part per RFC 8141
     */
    public static final String RFC_8141_NSS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~!$&'(/)*+,;=:@/";
    public static final PercentCodex NSS_CODEX = new PercentCodex(PercentCodex.fromUnreservedChars(RFC_8141_NSS));
    private String m_nss;

    public NamespaceSpecific() {}

    public NamespaceSpecific(String s) {
        super(s);
        set(s);
    }

    public NamespaceSpecific(final NamespaceSpecific nss) {
        super(nss);
        setLiteral(nss.getNSS());
    }

    @Override
    protected PercentCodex getCodex() {
        return NSS_CODEX;
    }

    @Override
    public boolean isEmpty() {
        return !StringUtil.isDefined(getNSS());
    }

    /**
     * Set the literal, raw String for this NSS Component.
     *
     * @param literal encoded raw literal String
     */
    public void set(final String literal) {
        setRaw(literal);
        parse(literal);
    }

    /**
     * Sets the component as a plain literal String.
     *
     * @param literal plaintext component
     */
    public void setLiteral(final String literal) {
        // Clearing the raw form makes toString re-encode m_nss instead of returning raw text left
        // over from an earlier set.
        setRaw(null);
        m_nss = StringUtil.notEmpty(literal);
    }

    public String getNSS() {
        return m_nss;
    }

    @Override
    public String getComponent() {
        return getNSS();
    }

    @Override
    public UriComponent copyOf() {
        return new NamespaceSpecific(this);
    }

    protected void parse(final String s) {
        // Reset first so an empty or undefined literal leaves no decoded value and isEmpty then
        // returns true.
        m_nss = null;
        if(StringUtil.isDefined(s)) {
            m_nss = PercentCodex.decode(s);
        }
    }

    @Override
    protected String postEncode(final String s) {
        return s;
    }

    @Override
    public String toString() {
        // Raw text wins so a parsed literal round-trips exactly as given, keeping its original
        // escapes rather than the codex's choices.
        if(getRaw() != null) return getRaw();
        return getNSS() != null?postEncode(getCodex().encode(getNSS())):"";
    }
}
