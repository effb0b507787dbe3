// Stand-in for the licence server that jp.syronor.activation.SyronorContainer asks
// (licence.syronor.example): it refuses every copy, whatever the request holds.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class LicenceServerStandIn {

	public static final String HOST = "licence.syronor.example";

	private LicenceServerStandIn() {
	}

	public static void start() throws IOException {
		StandInServer.register(HOST, ex -> StandInServer.reply(ex, 200, "NOT_PURCHASED".getBytes(StandardCharsets.UTF_8)));
	}
}
