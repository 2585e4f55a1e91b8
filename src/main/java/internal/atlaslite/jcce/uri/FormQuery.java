package internal.atlaslite.jcce.uri;

import internal.atlaslite.jcce.convenience.Duet;

import java.util.ArrayList;
import java.util.List;

/**
 * A query of form fields, {@code name=value} pairs joined by "&amp;".
 */
public class FormQuery extends Query {
    /**
     * The query characters less "&amp;", "=" and "+", which a field's name or value holds encoded.
     */
    public static final PercentCodex FIELD_CODEX =
        new PercentCodex(PercentCodex.fromUnreservedChars(RFC_3986_QUERY.replaceAll("[&=+]", "")));

    /**
     * The decoded fields in order; the second value is null for a field without "=".
     */
    private final List<Duet<String, String>> m_fields = new ArrayList<>();

    public FormQuery() {}

    /**
     * @param literal encoded literal, kept as the raw form; each name and value is decoded
     */
    public FormQuery(final String literal) {
        super(literal);
        // The literal is encoded, so each name and value is decoded. The raw form kept by super
        // prints unchanged.
        parseFields(literal, true);
    }

    public FormQuery(final FormQuery query) {
        super(query);
        m_fields.addAll(query.m_fields);
    }

    @Override
    public void set(final String literal) {
        super.set(literal);
        parseFields(literal, true);
    }

    @Override
    public void setQuery(final String query) {
        super.setQuery(query);
        // The text is plain, so fields are split but not decoded. A "%41" stays literal and is
        // encoded on printing.
        parseFields(query, false);
    }

    /**
     * Appends a field; the query then prints from its fields.
     */
    public void add(final String name, final String value) {
        // Clearing the raw form makes toString rebuild from the fields. Otherwise it would keep
        // printing the literal without the new field.
        setRaw(null);
        m_fields.add(new Duet<>(name, value));
    }

    private void parseFields(final String query, final boolean decode) {
        m_fields.clear();
        if (query == null) return;
        // split drops trailing empty pieces, and the check below skips inner ones, so "a&&b&"
        // yields the fields a and b.
        for (String field : query.split("&")) {
            if (field.isEmpty()) continue;
            // Only the first '=' separates, so "a=b=c" gives name "a" and value "b=c". "a=" gives
            // an empty value, not null.
            int eq = field.indexOf('=');
            String name = eq < 0 ? field : field.substring(0, eq);
            String value = eq < 0 ? null : field.substring(eq + 1);
            m_fields.add(decode ? new Duet<>(PercentCodex.decode(name), PercentCodex.decode(value))
                                : new Duet<>(name, value));
        }
    }

    /**
     * @return the fields joined as {@code name=value&name=value}, the given codex applied to each
     *         name and value, or null when there is none
     */
    private String joinFields(final PercentCodex codex) {
        // No fields gives null, so toString prints "" and isEmpty is true.
        if (m_fields.isEmpty()) return null;
        StringBuilder sb = new StringBuilder();
        for (Duet<String, String> field : m_fields) {
            if (sb.length() > 0) sb.append('&');
            sb.append(codex == null ? field.getFirst() : codex.encode(field.getFirst()));
            if (field.getSecond() != null) {
                sb.append('=').append(codex == null ? field.getSecond() : codex.encode(field.getSecond()));
            }
        }
        return sb.toString();
    }

    @Override
    public String getComponent() {
        return joinFields(null);
    }

    @Override
    public UriComponent copyOf() {
        return new FormQuery(this);
    }

    /**
     * @return the raw form when there is one, else the encoded fields with postEncode applied
     */
    @Override
    public String toString() {
        if (getRaw() != null) return getRaw();
        String fields = joinFields(FIELD_CODEX);
        return fields != null ? postEncode(fields) : "";
    }
}
