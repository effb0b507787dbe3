// Stand-in for the game's duel server (duel-server.example, the online hall of battle) and its time
// server (time.example). The duel server gives user ids, keeps each user's team, name and rate as
// sent by update_userdata.php, and answers the three get_userlist.php calls from what it keeps:
// type 1 a ranked opponent near the user's rate, type 2 up to five opponents, type 3 the user whose
// id is s_uid. Replies are plain text with no trailing newline: "-2" for an unknown uid, "0" when
// there is no opponent. The time server gives this machine's time as yyyy-MM-dd HH:mm:ss.
// Nothing is stored across runs: a client whose uid the server does not know is told "-2".
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.sun.net.httpserver.HttpExchange;

public final class DuelServerStandIn {

	public static final String HOST = "duel-server.example";
	public static final String TIME_HOST = "time.example";
	private static final String BASE = "/app/content/AD00750000/";

	/** A registered user; team is null until the first update. */
	private static final class User {
		final long uid;
		String team;
		String name;
		int rate;

		User(long uid) {
			this.uid = uid;
		}

		String entry() {
			return rate + "," + name + "," + team;
		}
	}

	private static final Map<Long, User> USERS = new LinkedHashMap<>();
	private static final Random RND = new Random();

	private DuelServerStandIn() {
	}

	/** Serves both host names from now on. */
	public static void start() throws IOException {
		StandInServer.register(HOST, DuelServerStandIn::handle);
		StandInServer.register(TIME_HOST, DuelServerStandIn::handleTime);
	}

	/** Forgets every user. */
	public static synchronized void clear() {
		USERS.clear();
	}

	private static void handleTime(HttpExchange ex) throws IOException {
		if (!ex.getRequestURI().getPath().equals("/link/get_date.php")) {
			StandInServer.reply(ex, 404, new byte[0]);
			return;
		}
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		StandInServer.reply(ex, 200, now.getBytes(StandardCharsets.UTF_8));
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (!"POST".equals(ex.getRequestMethod()) || !path.startsWith(BASE)) {
			StandInServer.reply(ex, 404, new byte[0]);
			return;
		}
		ex.getRequestBody().readAllBytes();
		Map<String, String> q = StandInServer.query(ex.getRequestURI().getRawQuery());
		String reply;
		synchronized (DuelServerStandIn.class) {
			switch (path.substring(BASE.length())) {
			case "get_userid.php":
				reply = newUser();
				break;
			case "update_userdata.php":
				reply = update(q);
				break;
			case "get_userlist.php":
				reply = list(q);
				break;
			default:
				StandInServer.reply(ex, 404, new byte[0]);
				return;
			}
		}
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		StandInServer.reply(ex, 200, reply.getBytes(StandardCharsets.UTF_8));
	}

	private static String newUser() {
		long uid;
		do {
			uid = 1 + RND.nextInt(999_999_999);
		} while (USERS.containsKey(uid));
		USERS.put(uid, new User(uid));
		return Long.toString(uid);
	}

	private static String update(Map<String, String> q) {
		User u = user(q.get("uid"));
		if (u == null) {
			return "-2";
		}
		String team = q.get("pass");
		String name = q.get("name");
		int rate;
		try {
			rate = Integer.parseInt(q.get("rate"));
		} catch (NumberFormatException e) {
			return "-1";
		}
		if (team == null || team.isEmpty() || name == null) {
			return "-1";
		}
		u.team = team;
		u.name = name;
		u.rate = rate;
		return "0";
	}

	private static String list(Map<String, String> q) {
		User me = user(q.get("uid"));
		if (me == null) {
			return "-2";
		}
		List<User> others = new ArrayList<>();
		for (User u : USERS.values()) {
			if (u != me && u.team != null) {
				others.add(u);
			}
		}
		switch (String.valueOf(q.get("type"))) {
		case "1":
			if (others.isEmpty()) {
				return "0";
			}
			// one of the (up to) five users whose rate is nearest
			others.sort((a, b) -> Integer.compare(Math.abs(a.rate - me.rate), Math.abs(b.rate - me.rate)));
			return others.get(RND.nextInt(Math.min(5, others.size()))).entry();
		case "2":
			if (others.isEmpty()) {
				return "0";
			}
			Collections.shuffle(others, RND);
			int n = Math.min(5, others.size());
			StringBuilder sb = new StringBuilder().append(n);
			for (int i = 0; i < n; i++) {
				sb.append(',').append(others.get(i).entry());
			}
			return sb.toString();
		case "3":
			User s = user(q.get("s_uid"));
			return s == null || s.team == null ? "0" : s.entry();
		default:
			return "-1";
		}
	}

	private static User user(String uid) {
		try {
			return USERS.get(Long.parseLong(uid));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
