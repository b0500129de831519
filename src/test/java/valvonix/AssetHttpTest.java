// Tests of AssetHttp.download against a local HTTP server on 127.0.0.1.
package valvonix;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * One server answers every test, and hits counts requests per path across the whole class, so each
 * path is checked by only one test.
 */
class AssetHttpTest {
    static HttpServer server;
    static String root;
    static final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system pick a free port; root is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
            byte[] body = "hello asset".getBytes(StandardCharsets.UTF_8);
            switch (path) {
                case "/ok": ex.sendResponseHeaders(200, body.length); break;
                // "/empty" declares no body with -1, so the 200 reply carries zero bytes; "/short"
                // declares ten more bytes than it writes, so the stream ends early.
                case "/empty": ex.sendResponseHeaders(200, -1); break;
                case "/short": ex.sendResponseHeaders(200, body.length + 10); break;
                case "/busy": ex.sendResponseHeaders(503, -1); break;
                // Any other path, "/missing" among them, answers 404 with no body.
                default: ex.sendResponseHeaders(404, -1);
            }
            try (OutputStream out = ex.getResponseBody()) {
                // The paths whose headers declared no body skip the write, so only "/ok" and
                // "/short" send the eleven bytes.
                if (!path.equals("/empty") && !path.equals("/busy") && !path.equals("/missing")) out.write(body);
            } catch (Exception ignored) {
                // "/short" closes before its declared length.
            }
        });
        server.start();
        root = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    @Test
    void successReturnsBodyAndReportsChunks() {
        AtomicInteger received = new AtomicInteger();
        // The callback receives byte counts as data arrives, and their sum must equal the 11-byte
        // body.
        byte[] data = AssetHttp.download(root + "/ok", 2, 2000, received::addAndGet);
        assertEquals("hello asset", new String(data, StandardCharsets.UTF_8));
        assertEquals(11, received.get());
        // A single hit shows that a success is not repeated.
        assertEquals(1, hits.get("/ok").get());
    }

    @Test
    void notFoundGivesNullWithoutRetry() {
        assertNull(AssetHttp.download(root + "/missing", 3, 2000));
        // A 404 ends the download on the first request, even with 3 attempts allowed.
        assertEquals(1, hits.get("/missing").get());
    }

    @Test
    void serverErrorIsRetriedAttemptsPlusOneTimes() {
        assertNull(AssetHttp.download(root + "/busy", 2, 2000));
        // A 503 with attempts set to 2 gives 3 requests: the first one plus two retries.
        assertEquals(3, hits.get("/busy").get());
    }

    @Test
    void emptyOrShortBodyFails() {
        // With attempts 0 each URL is asked once, and both an empty body and a body shorter than
        // its declared length yield null.
        assertNull(AssetHttp.download(root + "/empty", 0, 2000));
        assertNull(AssetHttp.download(root + "/short", 0, 2000));
        assertEquals(1, hits.get("/short").get());
    }
}
