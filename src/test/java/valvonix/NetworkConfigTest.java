// Tests of NetworkConfig: endpoints from system properties and the server list rewrite.
package valvonix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Host and port are set before every test and never cleared, while website and assets are removed
 * after each one, so these tests only read values they set themselves.
 */
class NetworkConfigTest {

    @BeforeEach
    void localHost() {
        // NetworkConfig reads these process-wide System properties on each call, so they must be
        // set before any endpoint or list is built.
        System.setProperty("langla.host", "127.0.0.1");
        System.setProperty("langla.port", "2907");
    }

    @AfterEach
    void clear() {
        // Only these two are cleared; host and port stay set in the JVM for any later test class.
        System.clearProperty("langla.website");
        System.clearProperty("langla.assets");
    }

    @Test
    void endpointsComeFromProperties() {
        assertEquals("127.0.0.1", NetworkConfig.host());
        assertEquals(2907, NetworkConfig.port());
        System.clearProperty("langla.website");
        assertEquals("http://127.0.0.1/", NetworkConfig.website());
        System.setProperty("langla.website", "http://127.0.0.1:8080/site");
        assertEquals("http://127.0.0.1:8080/site", NetworkConfig.website());
        // assets is expected to be the website with one trailing slash added, so ".../site"
        // becomes ".../site/".
        assertEquals("http://127.0.0.1:8080/site/", NetworkConfig.assets());
    }

    @Test
    void invalidListGivesBuiltInList() {
        // Both null and text that is not in the list format fall back to this one group line and
        // one server line, joined by CRLF.
        String builtIn = "id = L\u00e0ng L\u00e1\r\nL\u00e0ng L\u00e1 Duck = 100:127.0.0.1:2907:2908";
        assertEquals(builtIn, NetworkConfig.validServerList(null));
        assertEquals(builtIn, NetworkConfig.validServerList("no list here"));
    }

    @Test
    void worldLinesPointAtConfiguredHost() {
        // The input mixes a byte order mark with LF, lone CR and CRLF line ends. The expected
        // output drops the mark and uses CRLF for every line. It rewrites only the first
        // four-field line with id 100 to the built-in name and the configured host and port,
        // keeping its check port 5001. The id 7 line and the three-field line are left as they
        // are.
        String in = "\ufeffid = A\nOld = 100:198.51.100.7:5000:5001\rOther = 7:198.51.100.8:1:2\r\nSolo = 100:198.51.100.9:6000";
        assertEquals("id = A\r\nL\u00e0ng L\u00e1 Duck = 100:127.0.0.1:2907:5001\r\nOther = 7:198.51.100.8:1:2"
                + "\r\nSolo = 100:198.51.100.9:6000",
                NetworkConfig.validServerList(in));
    }
}
