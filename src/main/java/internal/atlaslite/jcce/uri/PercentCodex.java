package internal.atlaslite.jcce.uri;

import internal.atlaslite.jcce.util.HexUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.BitSet;

/**
 * Percent-encoding (RFC 3986 section 2.1): characters outside a set of unreserved characters are
 * written as the "%XX" form of each of their UTF-8 bytes, with upper-case hex digits.
 */
public class PercentCodex {
    /**
     * The characters that pass through {@link #encode(String)} unencoded.
     */
    private final BitSet m_unreserved;

    /**
     * @param unreserved the characters that pass unencoded, as {@link #fromUnreservedChars(String)} returns them
     */
    public PercentCodex(final BitSet unreserved) {
        m_unreserved = unreserved;
    }

    /**
     * @param chars every character that is to pass unencoded
     * @return the set of those characters, for {@link #PercentCodex(BitSet)}
     */
    public static BitSet fromUnreservedChars(final String chars) {
        // Bits above 127 are never set by ASCII input, and get() on them answers false, so every
        // non-ASCII code point is encoded.
        BitSet unreserved = new BitSet(128);
        chars.chars().forEach(unreserved::set);
        return unreserved;
    }

    /**
     * @param s plain text, or null
     * @return the text with every character outside the unreserved set percent-encoded as UTF-8
     */
    public String encode(final String s) {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder(s.length());
        // The loop steps by code point, so a surrogate pair is encoded as its single four-byte
        // UTF-8 sequence, never as two broken halves.
        for (int i = 0; i < s.length(); i += Character.charCount(s.codePointAt(i))) {
            int codePoint = s.codePointAt(i);
            if (m_unreserved.get(codePoint)) {
                sb.append((char) codePoint);
            } else {
                appendEncoded(sb, new String(Character.toChars(codePoint)));
            }
        }
        return sb.toString();
    }

    /**
     * Appends the percent-encoded form of one character, e.g. "%2B" for '+'.
     */
    public static void encode(final StringBuilder sb, final char c) {
        appendEncoded(sb, String.valueOf(c));
    }

    private static void appendEncoded(final StringBuilder sb, final String s) {
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            // b >> 4 keeps the sign of a byte above 0x7F, but toHexChar masks to four bits, so
            // 0xC3 still gives "%C3".
            sb.append('%').append(HexUtil.toHexChar(b >> 4)).append(HexUtil.toHexChar(b));
        }
    }

    /**
     * @param s percent-encoded text, or null
     * @return the text with each run of "%XX" sequences decoded as UTF-8; anything else, a '%'
     *         without two hex digits included, is kept as it is
     */
    public static String decode(final String s) {
        if (s == null || s.indexOf('%') < 0) return s;
        StringBuilder sb = new StringBuilder(s.length());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            // Two more characters must follow the '%'. A trailing "%4" or "%" is kept as literal
            // text.
            int high = (c == '%' && i + 2 < s.length()) ? Character.digit(s.charAt(i + 1), 16) : -1;
            int low = (high >= 0) ? Character.digit(s.charAt(i + 2), 16) : -1;
            if (low >= 0) {
                // Bytes are collected across consecutive escapes so a multibyte character decodes
                // whole: "%C3%A9" gives "é".
                bytes.write((high << 4) | low);
                i += 3;
            } else {
                // Pending bytes are decoded before a literal character is appended, so text keeps
                // its order. An empty buffer appends nothing.
                sb.append(bytes.toString(StandardCharsets.UTF_8));
                bytes.reset();
                sb.append(c);
                i++;
            }
        }
        // Escapes at the very end are still in the buffer and are decoded here.
        return sb.append(bytes.toString(StandardCharsets.UTF_8)).toString();
    }
}
