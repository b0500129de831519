/*
 * Supplies the game server host, port, website and asset base, each read from a system property
 * with a built-in default. It also rewrites a downloaded server list so its entries point at the
 * configured host and port.
 */
package valvonix;

import java.util.regex.Matcher;

/*
 * Server endpoints, overridable through system properties.
 */
public final class NetworkConfig {
	private NetworkConfig() {
	}

	public static String host() {
		return System.getProperty("langla.host", "203.0.113.10");
	}

	public static int port() {
		return Integer.getInteger("langla.port", 2907);
	}

	public static String website() {
		return System.getProperty("langla.website", "http://" + host() + "/");
	}

	public static String assets() {
		// A trailing slash is enforced so callers can append relative asset paths directly.
		String value = System.getProperty("langla.assets", website());
		return value.endsWith("/") ? value : value + "/";
	}

	public static String serverList() {
		return "id = L\u00e0ng L\u00e1\r\nL\u00e0ng L\u00e1 Duck = 100:" + host() + ":" + port() + ":2908";
	}

	public static String validServerList(String text) {
		// Input without both "id" and "=" is treated as invalid and replaced by the built-in list.
		if (text == null || !text.contains("id") || !text.contains("=")) {
			return serverList();
		}
		// Strips byte order marks and normalises every line ending to LF so the multiline regex
		// sees one line per entry.
		text = text.replace("\ufeff", "").replace("\r\n", "\n").replace('\r', '\n');
		// quoteReplacement keeps any '$' or '\' in the host literal inside replaceAll.
		String world = Matcher.quoteReplacement("L\u00e0ng L\u00e1 Duck = 100:" + host() + ":" + port());
		// Only the "name = 100:host:port" prefix of a line is replaced; the lookahead keeps the
		// trailing ":2908"-style field untouched.
		return text
				.replaceAll("(?im)^[^=\\n]+=[ \\t]*100:[^:\\n]+:[0-9]+(?=:)", world)
				.replace("\n", "\r\n");
	}
}
