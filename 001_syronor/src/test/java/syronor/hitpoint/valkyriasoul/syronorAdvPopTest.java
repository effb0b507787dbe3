/*
 * Checks the title's news pop-up on two launches. The first launch finds the server's page loaded
 * in a WebView inside the pop-up and closes it with the close tab. The second launch goes through
 * the panel of the global load and finds the pop-up back in its closed state. A further test makes
 * the ad host answer an update with nothing else and checks that no pop-up is ever shown. popUp()
 * returns the latest PopupWindow of the application and asserts that it is showing.
 */
package syronor.hitpoint.valkyriasoul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import standin.AdServerStandIn;
import standin.StandInServer;

/** The news pop-up of the title (the news server's page, its close tab) and the panel of a later launch's global load. */
@RunWith(RobolectricTestRunner.class)
public class syronorAdvPopTest {

	private GameHost host;

	@After
	public void stopTheGame() throws Exception {
		host.stop();
	}

	@Test
	public void titleShowsTheServersNewsPageClosedToItsButtonAndTheSecondLaunchShowsThePanel() throws Exception {
		host = GameHost.launch();
		assertTrue(host.toTitle(120000));
		// The content view is read only after AdvOnNow turns true.
		assertTrue(host.run(() -> host.g.AdvOnNow, 10000));
		// content: news button, then the open view (close tab, then the page's layout with its WebView first)
		ViewGroup content = (ViewGroup) popUp().getContentView();
		// The child indexes follow the layout described above; a change in the pop-up's view order
		// breaks these casts.
		ViewGroup open = (ViewGroup) content.getChildAt(1);
		WebView page = (WebView) ((ViewGroup) open.getChildAt(1)).getChildAt(0);
		assertEquals("http://www.ad-server.example/ad/" + AdServerStandIn.PAGE, shadowOf(page).getLastLoadedUrl());
		assertEquals(View.VISIBLE, open.getVisibility());
		// A single ACTION_UP at (0, 0) on the close tab is enough to hide the open view and leave
		// the news button shown.
		open.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(View.GONE, open.getVisibility());
		assertEquals(View.VISIBLE, content.getChildAt(0).getVisibility());

		host.stop(); // the second launch: the global load shows the panel; its close box leads on to the title
		host = GameHost.launchAlone();
		GMain g = host.g;
		// Taps through until mainProc and subProc are both 5, for up to a minute.
		for (long end = System.currentTimeMillis() + 60000; !(g.mainProc == 5 && g.subProc == 5) && System.currentTimeMillis() < end;) {
			host.tap(480, 320);
		}
		// On this second launch sysSaveData[19] reads 4.
		assertEquals(4, g.sysSaveData[19]);
		assertEquals(5, g.subProc);
		assertTrue(host.toTitleMenu(30000)); // through the panel's close box
		assertTrue(host.run(() -> host.g.AdvOnNow, 10000));
		// the news server answers OK to the page it gave: the pop-up comes back closed, as it was left
		content = (ViewGroup) popUp().getContentView();
		assertEquals(View.VISIBLE, content.getChildAt(0).getVisibility());
		assertEquals(View.GONE, content.getChildAt(1).getVisibility());
	}

	@Test
	public void anUpdateWithoutItsHeightAndPageLeavesTheTitleRunning() throws Exception {
		host = GameHost.launch();
		// Registered before the title is reached, so every request to the ad host gets status 200
		// with only the body UPDATE,2.
		StandInServer.register(AdServerStandIn.HOST,
				ex -> StandInServer.reply(ex, 200, "UPDATE,2".getBytes(StandardCharsets.UTF_8)));
		assertTrue(host.toTitleMenu(120000));
		assertTrue(host.run(() -> host.g.AdvOnNow, 10000));
		// no page to show: no pop-up
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	private static PopupWindow popUp() {
		PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Asserting isShowing means callers only inspect a pop-up that is actually on screen.
		assertTrue(shown.isShowing());
		return shown;
	}
}
