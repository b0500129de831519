/*
 * Fetches a URL into memory with a bounded number of retries, returning the body bytes or null.
 * Each try opens a fresh connection, checks the status, and streams the body while passing chunk
 * sizes to an optional progress callback. The length is then verified. Any IOException moves on to
 * the next try, and the finally block always disconnects the connection.
 */
package valvonix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class AssetHttp {
    /**
     * Called once per chunk read with that chunk's byte count, not a running total.
     */
    public interface Progress {
        void received(int bytes);
    }

    private AssetHttp() {
    }

    public static byte[] download(String url, int attempts, int timeoutMillis) {
        return download(url, attempts, timeoutMillis, null);
    }

    public static byte[] download(String url, int attempts, int timeoutMillis, Progress progress) {
        // attempts counts retries, so the loop runs attempts + 1 times, and a negative value gives
        // a single try.
        for (int attempt = 0; attempt <= Math.max(0, attempts); ++attempt) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection)new URL(url).openConnection();
                connection.setConnectTimeout(timeoutMillis);
                connection.setReadTimeout(timeoutMillis * 2);
                connection.setRequestProperty("User-Agent", "LangLa/1.0");
                // Asking for no content coding keeps Content-Length equal to the bytes counted
                // below.
                connection.setRequestProperty("Accept-Encoding", "identity");
                int code = connection.getResponseCode();
                if (code != 200) {
                    // Client errors are final, except timeouts and rate limiting which are retried
                    if (code < 400 || code >= 500 || code == 408 || code == 429) {
                        throw new IOException("HTTP " + code);
                    }
                    // Other 4xx codes give up at once with null, skipping the remaining tries and
                    // the failure log.
                    return null;
                }
                try (InputStream in = connection.getInputStream(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                    byte[] buffer = new byte[16 * 1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        if (progress != null) {
                            progress.received(read);
                        }
                    }
                    byte[] data = out.toByteArray();
                    long expected = connection.getContentLength();
                    // getContentLength returns -1 when the length is unknown, which skips the
                    // comparison; an empty body always counts as a failure.
                    if (data.length == 0 || expected >= 0L && expected != data.length) {
                        throw new IOException("Incomplete response");
                    }
                    return data;
                }
            } catch (IOException exception) {
                // Only the last failed try is logged, and earlier failures retry silently.
                if (attempt == Math.max(0, attempts)) {
                    System.err.println("Asset download failed: " + url + " (" + exception.getMessage() + ")");
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return null;
    }
}
