package internal.atlaslite.jcce.uri.urn;

import internal.atlaslite.jcce.uri.PercentCodex;
import internal.atlaslite.jcce.uri.Query;
import internal.atlaslite.jcce.util.StringUtil;

public class RQComponent
    extends Query {

    public RQComponent() {}

    public RQComponent(final String s) {
        super(s);
    }

    public RQComponent(final Query query) {
        super(query);
    }

    /**
     * Applies additional encoding required by RFC 8141 for RQComponent.
     *
     * For every occurrence of <code>?+</code> and <code>?=</code>, the character following the ? is percent-encoded.
     * This method encodes these sub-strings after <code>PercentCodex.encode()</code> is applied.
     * @param s encoded String
     * @return encoded String with above requirements applied
     */
    static String rfc8141PostEncode(final String s) {
        String q = s;
        if (StringUtil.isDefined(s)) {
            StringBuilder sb = null;
            int slen = s.length();
            int idx0 = 0;
            for (int idx = 0; idx < slen; idx++) {
                // Only pairs are touched: a '?' at the end or followed by another character is
                // copied unchanged. Example: "a?=b" becomes "a?" then the encoded '=' then "b".
                if (s.charAt(idx) == '?' && (idx + 1 < slen && (s.charAt(idx + 1) == '+' || s.charAt(idx + 1) == '='))) {
                    // Built lazily; when no pair occurs the input string itself is returned.
                    if (sb == null) sb = new StringBuilder(s.length() * 2);
                    // Advancing idx here makes the loop skip the encoded character, so "?+?="
                    // encodes both markers.
                    sb.append(s, idx0, ++idx);  // copy up to and including the ?, idx now at the + or =
                    PercentCodex.encode(sb, s.charAt(idx));
                    idx0 = idx + 1;
                }
            }
            if (sb != null) {
                sb.append(s, idx0, s.length());
                q = sb.toString();
            }
        }
        return q;
    }


    /**
     * Applies the RFC 8141 post-encoding, see {@link #rfc8141PostEncode(String)}.
     *
     * @param s encoded String
     * @return encoded String with the post-encoding applied
     */
    @Override
    protected String postEncode(final String s) {
        return rfc8141PostEncode(s);
    }
}
