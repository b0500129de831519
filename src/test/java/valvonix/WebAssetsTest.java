// Tests of WebAssets: manifest validation, verified download into the web cache, and bootstrap,
// against a local web root on 127.0.0.1.
package valvonix;

import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A JDK HttpServer on a random loopback port serves bytes named "<sha>.bin" under /web/, and
 * counts requests per name so the tests can prove a cached asset is not fetched again.
 */
class WebAssetsTest {
    /**
     * GOOD is declared with its true digest and size. BAD is declared with the digest of
     * "expected" but served other bytes. BIG is served with its true digest but declared at 5
     * bytes.
     */
    static final String GOOD = "resource/test/good.bin", BAD = "resource/test/bad.bin", BIG = "resource/test/big.bin";
    static final byte[] GOOD_BYTES = bytes("verified asset"), BIG_BYTES = bytes("longer than declared");
    /**
     * Concurrent maps, because the server's handler threads and the test thread both touch them.
     */
    static final Map<String, byte[]> served = new ConcurrentHashMap<>();
    static final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    /**
     * Lowercase hex SHA-256 digests, filled in by start.
     */
    static String goodSha, badSha, bigSha;
    static HttpServer server;

    @BeforeAll
    static void start() throws Exception {
        TestGdx.start();
        goodSha = sha(GOOD_BYTES);
        badSha = sha(bytes("expected"));
        bigSha = sha(BIG_BYTES);
        served.put(goodSha + ".bin", GOOD_BYTES);
        // The 8 bytes of "tampered" match BAD's declared size of 8, so BAD can only fail on its
        // digest.
        served.put(badSha + ".bin", bytes("tampered"));
        served.put(bigSha + ".bin", BIG_BYTES);
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/web/", ex -> {
            // substring(5) drops the "/web/" prefix, leaving a name such as "<sha>.bin" or
            // "manifest.tsv".
            String name = ex.getRequestURI().getPath().substring(5);
            hits.computeIfAbsent(name, k -> new AtomicInteger()).incrementAndGet();
            byte[] body = served.get(name);
            // An unknown name gets 404 with length -1, meaning no body. A known one gets 200 with
            // its exact length.
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
        // WebAssets is pointed at this server, with no trailing slash on the web root.
        System.clearProperty("langla.web");
        System.setProperty("langla.webroot", "http://127.0.0.1:" + server.getAddress().getPort() + "/web");
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    @BeforeEach
    void manifest() throws Exception {
        WebAssets.contains(GOOD);
        // Every test starts from these three rows, replacing whatever manifest the previous test
        // applied. BIG is declared at 5 bytes but served as 20.
        apply(row(GOOD, goodSha, GOOD_BYTES.length, 0) + row(BAD, badSha, 8, 0) + row(BIG, bigSha, 5, 0));
    }

    @Test
    void verifiedDownloadIsCachedUnderItsDigest() {
        // The first call downloads and verifies the asset and stores it under
        // web-cache/v1/<sha>.bin. The second read is served from the cache, so the hit count stays
        // at 1.
        FileHandle file = WebAssets.internal(GOOD);
        assertTrue(file.exists());
        assertEquals(GOOD_BYTES.length, file.length());
        assertArrayEquals(GOOD_BYTES, file.readBytes());
        assertArrayEquals(GOOD_BYTES, Utlis.external("web-cache/v1/" + goodSha + ".bin").readBytes());
        assertArrayEquals(GOOD_BYTES, WebAssets.internal(GOOD).readBytes());
        assertEquals(1, hits.get(goodSha + ".bin").get());
    }

    @Test
    void digestOrSizeMismatchIsRejectedAndNotCached() {
        // BAD fails on its digest and BIG on its size, 20 bytes served against 5 declared. Neither
        // leaves a cached file behind.
        assertThrows(GdxRuntimeException.class, () -> WebAssets.internal(BAD).readBytes());
        assertFalse(Utlis.external("web-cache/v1/" + badSha + ".bin").exists());
        assertThrows(GdxRuntimeException.class, () -> WebAssets.internal(BIG).readBytes());
        assertFalse(Utlis.external("web-cache/v1/" + bigSha + ".bin").exists());
    }

    @Test
    void invalidManifestIsRejectedWhole() {
        // The valid row goes before each bad line, so a throw proves the whole text is dropped:
        // the new path never appears and the earlier GOOD entry survives.
        String fresh = row("resource/test/new.bin", goodSha, 1, 0);
        // These are rejected: an uppercase digest, a ".." segment, a path under web/, a size of 64
        // MiB + 1 and a non-numeric size. The three-field line is applied alone and still throws.
        String[] bad = {row("resource/a.png", goodSha.toUpperCase(), 1, 0), row("resource/../a.png", goodSha, 1, 0),
                row("web/a.png", goodSha, 1, 0), row("sound/a.ogg", goodSha, 64 * 1024 * 1024 + 1, 0),
                "music/a.ogg\t" + goodSha + "\tbig\t0\n", "not\ta\trow\n"};
        for (String line : bad) {
            String text = line.startsWith("not") ? line : fresh + line;
            assertThrows(IllegalArgumentException.class, () -> apply(text), line);
            assertTrue(WebAssets.contains(GOOD));
            assertFalse(WebAssets.contains("resource/test/new.bin"));
        }
    }

    @Test
    void validManifestReplacesEntriesSkippingShortLines() throws Exception {
        // The blank line and the short line are skipped, and the one valid row replaces the whole
        // set, which is why GOOD disappears.
        apply("\n" + row("data/new.bin", goodSha, 1, 1) + "too\tfew\tfields\n");
        assertTrue(WebAssets.contains("data/new.bin"));
        assertFalse(WebAssets.contains(GOOD));
        assertFalse(WebAssets.contains("too"));
    }

    @Test
    void bootstrapRefreshesManifestAndFetchesBootEntries() throws Exception {
        // Only the first row has boot flag 1, so just one entry counts toward bootTotal.
        String remote = row("resource/test/boot.bin", bigSha, BIG_BYTES.length, 1) + row("music/other.ogg", badSha, 8, 0);
        boot(remote);
        assertEquals(1, WebAssets.bootTotal);
        assertEquals(1, WebAssets.bootDone);
        assertEquals("", WebAssets.bootError);
        assertTrue(WebAssets.contains("music/other.ogg"));
        // The remote text is saved unchanged as the local manifest, and the boot entry's bytes
        // land in the cache under their digest.
        assertEquals(remote, Utlis.external("web-cache/manifest.tsv").readString("UTF-8"));
        assertArrayEquals(BIG_BYTES, Utlis.external("web-cache/v1/" + bigSha + ".bin").readBytes());
    }

    @Test
    void refreshedManifestDecidesBootEntriesOfUnchangedDigest() throws Exception {
        // GOOD is listed locally with boot 0; the web root's manifest makes it a boot entry.
        boot(row(GOOD, goodSha, GOOD_BYTES.length, 1));
        // The count of 1 shows that boot flags come from the refreshed manifest even when the
        // digest matches the local row.
        assertEquals(1, WebAssets.bootTotal);
    }

    /**
     * The remote text is published as manifest.tsv, then the test waits up to 20 s for bootstrap's
     * callback; a timeout fails the assertion.
     */
    static void boot(String remote) throws Exception {
        served.put("manifest.tsv", bytes(remote));
        CountDownLatch ready = new CountDownLatch(1);
        WebAssets.bootstrap(ready::countDown);
        assertTrue(ready.await(20, TimeUnit.SECONDS));
    }

    /**
     * One manifest line: path, digest, size and boot flag, separated by tabs and ending in a
     * newline.
     */
    static String row(String path, String sha, int size, int boot) {
        return path + "\t" + sha + "\t" + size + "\t" + boot + "\n";
    }

    static void apply(String tsv) throws Exception {
        // applyIndex is private, so it is reached by reflection.
        Method m = WebAssets.class.getDeclaredMethod("applyIndex", String.class);
        m.setAccessible(true);
        try {
            m.invoke(null, tsv);
        } catch (InvocationTargetException e) {
            // The invocation wrapper is unwrapped so that assertThrows sees the
            // IllegalArgumentException itself.
            throw (Exception) e.getCause();
        }
    }

    static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static String sha(byte[] data) throws Exception {
        StringBuilder b = new StringBuilder();
        // x & 255 turns the signed byte into 0 to 255, so %02x prints two lowercase hex digits;
        // for example, -1 becomes "ff".
        for (byte x : MessageDigest.getInstance("SHA-256").digest(data)) b.append(String.format("%02x", x & 255));
        return b.toString();
    }
}
