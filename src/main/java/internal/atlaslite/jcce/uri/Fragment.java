package internal.atlaslite.jcce.uri;

/**
 * A fragment component (RFC 3986 section 3.5).
 */
public class Fragment extends UriComponent {
    /**
     * A fragment holds unencoded the same characters as a query.
     */
    public static final PercentCodex FRAGMENT_CODEX = Query.QUERY_CODEX;

    /**
     * The decoded fragment, or null.
     */
    private String m_fragment;

    public Fragment() {}

    public Fragment(final Fragment fragment) {
        super(fragment);
        // The raw form is copied by super. The decoded text is an immutable String and can be
        // shared.
        m_fragment = fragment.m_fragment;
    }

    @Override
    protected PercentCodex getCodex() {
        return FRAGMENT_CODEX;
    }

    /**
     * Sets the fragment from an encoded literal, which is kept as the raw form.
     *
     * @param literal encoded raw literal String
     */
    public void set(final String literal) {
        // The literal is kept so toString prints it exactly as given, while getComponent answers
        // the decoded text.
        setRaw(literal);
        m_fragment = PercentCodex.decode(literal);
    }

    /**
     * Sets the fragment as plain text; the raw form is cleared, so toString encodes it.
     *
     * @param literal plaintext fragment
     */
    public void setLiteral(final String literal) {
        // Clearing the raw form is what makes toString encode m_fragment with FRAGMENT_CODEX.
        setRaw(null);
        m_fragment = literal;
    }

    @Override
    public String getComponent() {
        return m_fragment;
    }

    @Override
    public UriComponent copyOf() {
        return new Fragment(this);
    }
}
