package internal.atlaslite.jcce.uri;

import java.util.regex.Pattern;

/**
 * Text checks of URI host forms (RFC 3986 section 3.2.2). They look at the text alone and never
 * resolve a host name.
 */
public class GenericURI {
    /**
     * Four dotted decimal parts 0 to 255, without leading zeros.
     */
    private static final Pattern IPV4 =
        Pattern.compile("(?:(?:25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])\\.){3}(?:25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])");

    /**
     * One 16-bit group of an IPv6 address: one to four hex digits.
     */
    private static final Pattern H16 = Pattern.compile("[0-9A-Fa-f]{1,4}");

    /**
     * @return true when the text is a dotted IPv4 address; false for null or a host name
     */
    public static boolean isIPv4(final String text) {
        return text != null && IPV4.matcher(text).matches();
    }

    /**
     * @return true when the text is an IPv6 address in one of the RFC 3986 forms: eight groups, or
     *         fewer around one "::", the last 32 bits optionally as dotted IPv4; brackets are not
     *         part of it
     */
    public static boolean isIPv6(final String text) {
        if (text == null) return false;
        int gap = text.indexOf("::");
        if (gap < 0) return countGroups(text, true) == 8;
        // A second "::" makes the address ambiguous, so it is rejected. ":::" fails here as well.
        if (text.indexOf("::", gap + 1) >= 0) return false;
        // Only the part after "::" may end in dotted IPv4, so the part before is counted with IPv4
        // off.
        int before = gap == 0 ? 0 : countGroups(text.substring(0, gap), false);
        int after = gap + 2 == text.length() ? 0 : countGroups(text.substring(gap + 2), true);
        // "::" stands for at least one zero group, so at most seven explicit groups remain. "::"
        // alone gives 0 and 0 and is accepted.
        return before >= 0 && after >= 0 && before + after <= 7;
    }

    /**
     * @return the number of 16-bit groups in colon-separated text, a dotted IPv4 address at the end
     *         (where allowed) counting as two; -1 when a piece is neither
     */
    private static int countGroups(final String part, final boolean ipv4AtEnd) {
        // The -1 limit keeps empty pieces, so a stray colon as in "1:" or ":1" fails the H16 match
        // instead of vanishing.
        String[] pieces = part.split(":", -1);
        int groups = 0;
        for (int i = 0; i < pieces.length; i++) {
            if (ipv4AtEnd && i == pieces.length - 1 && isIPv4(pieces[i])) {
                groups += 2;
            } else if (H16.matcher(pieces[i]).matches()) {
                groups++;
            } else {
                return -1;
            }
        }
        return groups;
    }
}
