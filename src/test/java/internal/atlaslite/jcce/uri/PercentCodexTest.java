/*
 * Checks percent-encoding through two codex instances and decoding through PercentCodex.decode.
 */
package internal.atlaslite.jcce.uri;

import static org.junit.jupiter.api.Assertions.assertEquals;

import internal.atlaslite.jcce.uri.urn.NamespaceSpecific;

import org.junit.jupiter.api.Test;

class PercentCodexTest {
    @Test
    void encodesNonAsciiAsUpperCaseUtf8Bytes() {
        // Non-ASCII characters are encoded as their UTF-8 bytes in upper-case hex. The two codexes
        // differ in which delimiters they keep: the query one leaves '?' literal.
        assertEquals("caf%C3%A9%20%F0%9F%98%80", NamespaceSpecific.NSS_CODEX.encode("café 😀"));
        assertEquals("a%3Fb%23c", NamespaceSpecific.NSS_CODEX.encode("a?b#c"));
        assertEquals("a?b%23c", Query.QUERY_CODEX.encode("a?b#c"));
    }

    @Test
    void decodesUtf8RunsAndKeepsStrayPercentSigns() {
        assertEquals("café 😀", PercentCodex.decode("caf%c3%A9%20%F0%9F%98%80"));
        // Malformed escapes such as %zz or a trailing %4 are kept as text, while %25 decodes to
        // '%'.
        assertEquals("100% %zz%4", PercentCodex.decode("100%25 %zz%4"));
        assertEquals("plain", PercentCodex.decode("plain"));
    }
}
