// Stand-in for the billing server that the point shop calls (billing.vendor.example over http,
// billing-server.example over https): getuuid.php gives a user id, getitemlist.php the products,
// paymentreg.php registers a purchase only when the store holds it (the store's stand-in holds none,
// so every one is refused with NOPURCHASE), paymentcheck.php hands the points paid since the last
// check, and store.php is the site's store page. The site takes no payment
// here: only a test's own call to pay() says that the player has paid on the site.
// The https side has a certificate made at start, which only the JVM that starts the stand-in trusts.
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import com.android.vending.billing.InAppBillingService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class BillingServer {

	/** The products the publisher sells, in every store: code, price in yen, points, consumable (1). */
	public static final String[][] ITEMS = {
		{"kemcoit00750001", "100", "100", "1"},
		{"kemcoit00750002", "500", "600", "1"},
		{"kemcoit00750003", "1000", "1250", "1"},
		{"kemcoit00750004", "2000", "2600", "1"},
	};

	/** Points paid and not yet handed out, by user id; a user id is known once it has been given. */
	private static final Map<String, Integer> POINTS = new HashMap<>();
	private static HttpsServer https;

	private BillingServer() {
	}

	/** Serves both host names over http, and billing-server.example over https on port 443. */
	public static synchronized void start() throws Exception {
		StandInServer.register("billing.vendor.example", BillingServer::handle);
		StandInServer.register("billing-server.example", BillingServer::handle);
		if (https != null) {
			return;
		}
		File file = File.createTempFile("billing-server", ".p12");
		file.delete();
		char[] pass = "standin".toCharArray();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keystore", file.getPath(), "-storepass", "standin", "-keyalg", "RSA", "-validity", "2",
				"-dname", "CN=billing-server.example", "-ext", "SAN=dns:billing-server.example").start();
		keytool.waitFor();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			store.load(in, pass);
		}
		file.delete();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, pass);
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(store);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/", BillingServer::handle);
		https.start();
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
	}

	/** A test's own call: the player with this user id has paid for the product on the site. */
	public static synchronized String pay(String uid, String code) {
		Integer points = POINTS.get(uid);
		String[] item = item(code);
		if (points == null) {
			return "NOUSER";
		}
		if (item == null) {
			return "NOITEM";
		}
		POINTS.put(uid, points + Integer.parseInt(item[2]));
		return "OK";
	}

	/** The product with this code, or null. */
	public static String[] item(String code) {
		for (String[] item : ITEMS) {
			if (item[0].equals(code)) {
				return item;
			}
		}
		return null;
	}

	/** The price a store shows for the product with this code, or null when it sells none. */
	public static String price(String code) {
		String[] item = item(code);
		return item == null ? null : String.format(Locale.US, "¥%,d", Integer.parseInt(item[1]));
	}

	private static void handle(HttpExchange ex) throws IOException {
		Map<String, String> args = StandInServer.query(ex.getRequestURI().getRawQuery());
		args.putAll(StandInServer.query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String path = ex.getRequestURI().getPath();
		String reply;
		synchronized (BillingServer.class) {
			switch (path.substring(path.lastIndexOf('/') + 1)) {
			case "getuuid.php":
				reply = UUID.randomUUID().toString().replace("-", "");
				POINTS.put(reply, 0);
				break;
			case "getitemlist.php":
				StringBuilder list = new StringBuilder();
				for (String[] item : ITEMS) {
					list.append(String.join(",", item)).append('\n');
				}
				reply = list.toString();
				break;
			case "paymentreg.php":
				reply = InAppBillingService.owned().containsKey(args.get("item_code"))
						? pay(args.get("u_id"), args.get("item_code")) : "NOPURCHASE";
				break;
			case "paymentcheck.php":
				Integer points = POINTS.get(args.get("u_id"));
				reply = points == null ? "NOUSER" : points.toString();
				if (points != null) {
					POINTS.put(args.get("u_id"), 0);
				}
				break;
			case "store.php":
				reply = "<html><body><p>" + args.get("item_code") + "</p><p>This store takes no payment.</p></body></html>";
				break;
			default:
				StandInServer.reply(ex, 404, new byte[0]);
				return;
			}
		}
		StandInServer.reply(ex, 200, reply.getBytes(StandardCharsets.UTF_8));
	}
}
