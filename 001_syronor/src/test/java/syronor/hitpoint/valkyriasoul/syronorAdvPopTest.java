package syronor.hitpoint.valkyriasoul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import standin.AdServerStandIn;

/** The news pop-up asks the news server for its version and shows the page the server names. */
@RunWith(RobolectricTestRunner.class)
public class syronorAdvPopTest {

	@Test
	public void popUpShowsTheServersNewsPage() throws Exception {
		AdServerStandIn.start();
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		syronorAdvPop pop = new syronorAdvPop(act, "en");
		pop.adv_view();
		for (int i = 0; i < 500 && pop.webHight == 0; i++) { // the reply comes on a background thread
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(AdServerStandIn.HEIGHT, pop.webHight);
		PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(shown.isShowing());
		// content: news button, then the open view (close tab, then the page's layout with its WebView first)
		ViewGroup open = (ViewGroup) ((ViewGroup) shown.getContentView()).getChildAt(1);
		WebView page = (WebView) ((ViewGroup) open.getChildAt(1)).getChildAt(0);
		assertEquals("http://www.ad-server.example/ad/" + AdServerStandIn.PAGE, shadowOf(page).getLastLoadedUrl());
	}
}
