package internal.atlaslite.jcce.uri;

/**
 * A query component (RFC 3986 section 3.4).
 */
public class Query extends UriComponent {
    /**
     * The characters a query holds unencoded: unreserved, sub-delims, ":", "@", "/" and "?".
     */
    public static final String RFC_3986_QUERY =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~!$&'()*+,;=:@/?";
    /**
     * Built once from RFC_3986_QUERY. A character outside that string, such as a space, is always
     * encoded.
     */
    public static final PercentCodex QUERY_CODEX = new PercentCodex(PercentCodex.fromUnreservedChars(RFC_3986_QUERY));

    /**
     * The decoded query, or null.
     */
    private String m_query;

    public Query() {}

    /**
     * @param literal encoded literal, kept as the raw form and decoded into the value
     */
    public Query(final String literal) {
        super(literal);
        // The raw literal is kept for printing. The decoded value is what getComponent returns.
        m_query = PercentCodex.decode(literal);
    }

    public Query(final Query query) {
        super(query);
        m_query = query.m_query;
    }

    @Override
    protected PercentCodex getCodex() {
        return QUERY_CODEX;
    }

    /**
     * Sets the query from an encoded literal, which is kept as the raw form.
     *
     * @param literal encoded raw literal String
     */
    public void set(final String literal) {
        setRaw(literal);
        m_query = PercentCodex.decode(literal);
    }

    /**
     * Sets the query as plain text; the raw form is cleared, so toString encodes it.
     *
     * @param query plaintext query
     */
    public void setQuery(final String query) {
        // With no raw form left, toString encodes the plain text through QUERY_CODEX.
        setRaw(null);
        m_query = query;
    }

    @Override
    public String getComponent() {
        return m_query;
    }

    @Override
    public UriComponent copyOf() {
        return new Query(this);
    }
}
