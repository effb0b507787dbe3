// Stand-in host for the outside servers the game talks to (a game's server, file, ad, billing and
// licence servers): one HTTP server on this machine's port 80 that hands each request to the
// stand-in registered for its Host name. The names reach it through the hosts file in stubs/.
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class StandInServer {

	// Kept in the JVM's system properties, so that a test sandbox that loads this class anew
	// shares the one server on port 80 instead of opening it again.
	@SuppressWarnings("unchecked")
	private static final Map<String, HttpHandler> HOSTS = (Map<String, HttpHandler>)
			System.getProperties().computeIfAbsent("standin.hosts", k -> new ConcurrentHashMap<String, HttpHandler>());

	private StandInServer() {
	}

	/** Serves host's requests with handler from now on (null takes the host off: no answer). */
	public static synchronized void register(String host, HttpHandler handler) throws IOException {
		if (handler == null) {
			HOSTS.remove(host);
		} else {
			HOSTS.put(host, handler);
		}
		if (System.getProperties().putIfAbsent("standin.server", "started") == null) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", StandInServer::dispatch);
			server.start();
		}
	}

	private static void dispatch(HttpExchange ex) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host");
		HttpHandler h = host == null ? null : HOSTS.get(host.replaceFirst(":\\d+$", ""));
		if (h == null) {
			reply(ex, 404, new byte[0]);
		} else {
			h.handle(ex);
		}
	}

	/** The parameters of a query string or form body (name=value pairs joined by '&', URL-encoded). */
	public static Map<String, String> query(String text) {
		Map<String, String> args = new HashMap<>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				args.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return args;
	}

	/** Sends status and body with its Content-Length, and closes the exchange. */
	public static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
