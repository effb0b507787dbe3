/*
 * Drives GActivity under Robolectric from outside, as the platform and a player would.
 * Construction builds the activity, takes its GMain and calls surfaceCreated and then
 * surfaceChanged at 960x640, which starts the game's thread. From then on every helper injects
 * input and then idles the main looper between sleeps, so that both the game thread and posted
 * main-thread work move on. run and runActivities poll a condition against wall-clock time, while
 * toTitle, toTitleMenu and newGame steer by reading mainProc, gameProc and subProc. stop must be
 * called when a test ends, or the game's thread outlives it.
 */
package syronor.hitpoint.valkyriasoul;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import standin.AdServerStandIn;
import standin.DuelServerStandIn;
import standin.FileServerStandIn;

/**
 * The host's part of a run under Robolectric: starts GActivity as the platform does, calls the
 * surface callbacks that start the game's own thread, idles the main looper so that posted work
 * runs, and taps or presses keys where a person would.
 */
public class GameHost {

	public final GActivity act;
	public final GMain g;

	private GameHost() {
		// the device plays every sound it is handed
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		act = Robolectric.buildActivity(GActivity.class).setup().get();
		g = act.gMain;
		// surfaceCreated comes before surfaceChanged, as on a device; 960x640 is the coordinate
		// space of every tap in these tests.
		g.surfaceCreated(g.getHolder());
		g.surfaceChanged(g.getHolder(), 0, 960, 640);
	}

	/** Starts the data, news, duel and time servers' stand-ins and the game. */
	public static GameHost launch() throws Exception {
		// These start before the game is built, so they are already listening when the game starts
		// up.
		FileServerStandIn.start(FileServerStandIn.FILES);
		AdServerStandIn.start();
		DuelServerStandIn.start();
		return new GameHost();
	}

	/** Starts the game with whatever stand-ins the caller started. */
	public static GameHost launchAlone() {
		return new GameHost();
	}

	/** Lets the game run until done or ms pass; true when done. */
	public boolean run(BooleanSupplier done, long ms) throws InterruptedException {
		// The deadline is in wall-clock time, not game frames, so a slow machine gets fewer frames
		// in the same ms.
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			// done is tested before the deadline, so a condition that already holds returns true
			// even when ms is 0 or negative.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			ShadowLooper.idleMainLooper();
			// The sleep gives the game's own thread time to run between idles of the main looper.
			Thread.sleep(20);
		}
		return true;
	}

	/** Lets about n frames pass. */
	public void frames(int n) throws InterruptedException {
		for (int i = 0; i < n; i++) {
			ShadowLooper.idleMainLooper();
			// Frames are measured by sleeping, not counted by the game, so under load n is only
			// approximate.
			Thread.sleep(35);
		}
	}

	/** A touch at (x, y) of the game's 960x640 screen, held for a few frames. */
	public void tap(int x, int y) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		// Both events share the down time t, and the up event is stamped 150 ms later. The four
		// frames in between let the game loop see the finger down before it lifts.
		g.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		frames(4);
		g.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y, 0));
		frames(4);
	}

	/** Taps button i of the current GButton set once it is live and enabled; false if it isn't. */
	public boolean tapButton(int i) throws InterruptedException {
		GButton b = g.gButton;
		// An enableTimer above 10 counts as the button taking input; a button that has only just
		// appeared returns false at once instead of being waited for.
		if (b == null || !b.isLive[i] || b.enableTimer[i] <= 10) {
			return false;
		}
		// The tap lands in the middle of the button's rectangle, e.g. cx 100 and cw 200 give x
		// 200.
		tap(b.cx[i] + b.cw[i] / 2, b.cy[i] + b.ch[i] / 2);
		return true;
	}

	/** A key press and release, as the activity hands them to the game. */
	public void key(int keyCode) throws InterruptedException {
		// Keys go through GActivity's handlers, not GMain's, so any handling the activity does
		// first also runs.
		act.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		frames(3);
		act.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frames(3);
	}

	/**
	 * Plays the start as a person does, until the title menu (mainProc 8) shows: downloads the data
	 * to this device, taps past the first-launch notice and the logos, allows the privacy notice,
	 * and taps the title to bring up its menu. False if the title did not show within ms.
	 */
	public boolean toTitle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		// Mapping of mainProc to input: 2 taps button 1; 3, 4 and 7 tap the screen centre; 5 taps
		// button 0; any other value only lets three frames pass.
		while (g.mainProc != 8 && System.currentTimeMillis() < end) {
			switch (g.mainProc) {
			case 2:
				tapButton(1);
				break;
			case 3:
			case 4:
			case 7:
				tap(480, 320);
				break;
			case 5:
				tapButton(0);
				break;
			}
			frames(3);
		}
		return g.mainProc == 8;
	}

	/**
	 * Plays any launch to the title menu, as toTitle does, closing what a later launch shows on the
	 * way (the global load's panel, the title's message of daily tickets), until the menu takes input.
	 */
	public boolean toTitleMenu(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		// All three must hold: the title (mainProc 8), its menu built (subProc past 0), and no
		// system message counting down.
		while (!(g.mainProc == 8 && g.subProc > 0 && g.systemMessageTimer == 0) && System.currentTimeMillis() < end) {
			if (g.mainProc == 5 && g.subProc == 5) {
				tap(871, 61); // the panel's close box
			} else if (g.mainProc == 8) {
				tap(480, 160);
			} else {
				// Any other state goes through toTitle in 300 ms slices, so the outer deadline is
				// still checked between them.
				toTitle(300);
			}
		}
		frames(16); // the menu ignores input for 15 frames once it is built
		return g.mainProc == 8;
	}

	/** From the start, the title's "New game" until the first map's field runs (gameProc 5). */
	public boolean newGame(long ms) throws InterruptedException {
		// One deadline covers every step, and each later run gets only what is left of ms. The
		// first run's condition taps button 0 again on each poll while mainProc stays 8, and ends
		// once the game leaves the title.
		long end = System.currentTimeMillis() + ms;
		// the title menu ignores taps for its first frames: tap until the game leaves it
		if (!toTitle(ms) || !run(() -> g.mainProc != 8 || tapButtonNow(0) && g.mainProc != 8,
				end - System.currentTimeMillis())) {
			return false;
		}
		boolean done = run(() -> g.mainProc == 11 && g.gameProc == 5, end - System.currentTimeMillis());
		// On timeout the three state numbers are printed, so a stuck run shows where it stopped.
		if (!done) {
			System.out.println("newGame stopped at mainProc " + g.mainProc + ", gameProc " + g.gameProc
					+ ", subProc " + g.subProc);
		}
		return done;
	}

	/**
	 * Wraps tapButton for use inside a BooleanSupplier, whose method can't throw the checked
	 * InterruptedException.
	 */
	private boolean tapButtonNow(int i) {
		try {
			return tapButton(i);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * As run(), and meanwhile plays each activity that the game starts for a result as the platform
	 * does: starts it, lets it run until it finishes, and hands its result back to GActivity.
	 */
	public boolean runActivities(BooleanSupplier done, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			// Only activities started for a result are taken. Each is built from its own intent
			// and run until it finishes, and its result code and intent go back to GActivity under
			// the original request code.
			IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
			if (started != null) {
				Activity other = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
						.asSubclass(Activity.class), started.intent).setup().get();
				// The child's run shares the outer deadline; its result is delivered even when it
				// timed out without finishing.
				run(other::isFinishing, end - System.currentTimeMillis());
				shadowOf(act).callOnActivityResult(started.requestCode, shadowOf(other).getResultCode(),
						shadowOf(other).getResultIntent());
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// One frame between polls lets the game react to a delivered result before done is
			// tested again.
			frames(1);
		}
		return true;
	}

	/** Ends the game's thread. */
	public void stop() throws InterruptedException {
		// exit comes first, then up to 10 s for the thread to end by itself; the result of that
		// wait is not checked.
		g.exit();
		run(() -> !g.thread.isAlive(), 10000);
	}
}
