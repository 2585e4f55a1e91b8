/*
 * Checks GenericURI's static IPv4 and IPv6 literal tests against tables of accepted and rejected
 * strings, passing each string as the assertion message so a failure names it.
 */
package internal.atlaslite.jcce.uri;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GenericURITest {
    @Test
    void ipv4AcceptsOnlyFourDecimalPartsUpTo255() {
        for (String good : new String[] {"0.0.0.0", "10.0.0.1", "255.255.255.255", "192.168.1.1"}) {
            assertTrue(GenericURI.isIPv4(good), good);
        }
        // Null, empty, a part above 255, three or five parts, a leading zero, a host name and
        // trailing whitespace must all be rejected.
        for (String bad : new String[] {null, "", "256.1.1.1", "1.2.3", "1.2.3.4.5", "01.2.3.4", "localhost", "1.2.3.4 "}) {
            assertFalse(GenericURI.isIPv4(bad), bad);
        }
    }

    @Test
    void ipv6AcceptsTheRfc3986Forms() {
        for (String good : new String[] {"2001:db8:0:0:0:0:2:1", "2001:db8::2:1", "::", "::1", "fe80::", "1:2:3:4:5:6:7::",
                                         "::ffff:192.0.2.128", "1:2:3:4:5:6:10.0.0.1", "ABCD:ef01::"}) {
            assertTrue(GenericURI.isIPv6(good), good);
        }
        // Rejected here are wrong group counts, a second '::', ':::', a lone leading colon, five
        // hex digits, IPv4 anywhere but the last 32 bits, brackets and non-hex characters.
        for (String bad : new String[] {null, "", "1:2:3:4:5:6:7", "1:2:3:4:5:6:7:8:9", "1::2::3", ":::", ":1::", "12345::",
                                        "1.2.3.4::", "[::1]", "::g", "1:2:3:4:5:6:7:1.2.3.4", "host.example"}) {
            assertFalse(GenericURI.isIPv6(bad), bad);
        }
    }
}
