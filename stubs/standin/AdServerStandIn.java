// Stand-in for the news/ad server that syronorAdvPop asks (www.ad-server.example): ad/get_ver.php
// answers "UPDATE,<version>,<height px>,<page>" when the caller's v differs from the current
// version and "OK" when it has it; ad/<page> is the news page itself.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;

public final class AdServerStandIn {

	public static final String HOST = "www.ad-server.example";
	public static final String VERSION = "1";
	public static final int HEIGHT = 150;
	public static final String PAGE = "news.html";
	public static final String HTML = "<html><body><h3>News</h3><p>Valkyria Soul: new quests are out.</p></body></html>";

	private AdServerStandIn() {
	}

	public static void start() throws IOException {
		StandInServer.register(HOST, AdServerStandIn::handle);
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getQuery();
		String body;
		if (path.equals("/ad/get_ver.php")) {
			boolean current = query != null && ("&" + query + "&").contains("&v=" + VERSION + "&");
			body = current ? "OK" : "UPDATE," + VERSION + "," + HEIGHT + "," + PAGE;
		} else if (path.equals("/ad/" + PAGE)) {
			body = HTML;
		} else {
			StandInServer.reply(ex, 404, new byte[0]);
			return;
		}
		StandInServer.reply(ex, 200, body.getBytes(StandardCharsets.UTF_8));
	}
}
