/*
 * Runs the data download of a first launch with GameHost.launchAlone against a local file server.
 * Each test steps the game frame by frame through run(), tapping a button of the download screen
 * while mainProc is 2. A successful download must leave every file byte-identical to the server's
 * copy. A file damaged between launches must be fetched again. A file that never matches its
 * checksum, or a server that never answers, must end on the error screen, whose Close finishes the
 * activity with no file stored.
 */
package syronor.hitpoint.valkyriasoul;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.FileServerStandIn;
import standin.StandInServer;

/** The data download of a first launch (mainProc 2) against the file-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataDownLoadTest {

	private GameHost host;
	private GActivity act;
	private GMain g;

	/**
	 * Ends the game thread after each test. The damaged-file test exits its first game itself
	 * before launching the second.
	 */
	@After
	public void stopTheGame() {
		g.exit();
	}

	@Test
	public void firstLaunchStoresTheCheckedFilesAndGoesOn() throws Exception {
		FileServerStandIn.start(FileServerStandIn.FILES);
		launchAndDownload();
		// dat01.bin through dat18.bin, formatted with two digits, must all match the server's
		// files.
		for (int i = 1; i <= 18; i++) {
			assertStored(String.format("dat%02d.bin", i));
		}
	}

	@Test
	public void aDamagedFileIsFetchedAgainAtTheNextLaunch() throws Exception {
		FileServerStandIn.start(FileServerStandIn.FILES);
		launchAndDownload();
		g.exit();
		// Button -1 taps nothing. The run waits until the first game's thread has ended, so the
		// next launch starts afresh on the same files directory.
		run(() -> !g.thread.isAlive(), -1);
		// the launch check takes one file a launch in turn: the first launch checked dat01, this one dat02
		try (FileOutputStream out = new FileOutputStream(new File(act.getFilesDir(), "dat02.bin"))) {
			// 900 zero bytes replace the stored file, which the launch check finds on dat02's
			// turn.
			out.write(new byte[900]);
		}
		launch();
		run(() -> g.mainProc >= 3, 0); // 0: the "Check data" button of the damaged-data screen
		assertStored("dat02.bin");
	}

	@Test
	public void aFileThatNeverMatchesItsChecksumEndsOnTheErrorScreen() throws Exception {
		FileServerStandIn files = new FileServerStandIn(FileServerStandIn.FILES);
		for (String name : FileServerStandIn.HOSTS) {
			StandInServer.register(name, ex -> {
				if (ex.getRequestURI().getPath().endsWith("/dat01.bin")) {
					// Only dat01.bin is given this reply, so the game's retries keep receiving a
					// file of the right size that fails its check.
					StandInServer.reply(ex, 200, new byte[852]); // its size, other bytes
				} else {
					files.handle(ex);
				}
			});
		}
		launch();
		// "Download data to this device" (1), then the error screen's Close (0), its only button
		for (int i = 0; i < 1500 && !act.isFinishing(); i++) {
			host.frames(1);
			// tapButton returns false when button 1 is not live. The error screen has only Close
			// (0), so it is tapped then.
			if (g.mainProc == 2 && !host.tapButton(1)) {
				host.tapButton(0);
			}
		}
		assertTrue(act.isFinishing());
		// A file that failed its check is never kept, so dat01.bin does not exist.
		assertFalse(new File(act.getFilesDir(), "dat01.bin").exists());
	}

	@Test
	public void noServerEndsOnTheErrorScreenWhoseCloseQuits() throws Exception {
		FileServerStandIn.stop();
		launch();
		run(() -> act.isFinishing(), 0); // 0: the error screen's Close (after three retries)
		assertTrue(act.isFinishing());
		assertFalse(new File(act.getFilesDir(), "dat01.bin").exists());
	}

	private void launchAndDownload() throws Exception {
		launch();
		run(() -> g.mainProc >= 3, 1); // 1: "Download data to this device"
		assertTrue("the game went on past the download", g.mainProc >= 3);
	}

	private void launch() {
		host = GameHost.launchAlone();
		act = host.act;
		g = host.g;
	}

	/** Lets the game run until done (60 s at most), tapping the download screen's button when it shows. */
	private void run(BooleanSupplier done, int button) throws InterruptedException {
		// 1500 frames give the 60 seconds of the doc comment. A negative button makes no taps.
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			host.frames(1);
			if (button >= 0 && g.mainProc == 2) {
				host.tapButton(button);
			}
		}
	}

	private void assertStored(String name) throws Exception {
		// Compares the server's source file with the copy the game wrote under the activity's
		// files directory.
		assertArrayEquals(name, Files.readAllBytes(new File(FileServerStandIn.FILES, name).toPath()),
				Files.readAllBytes(new File(act.getFilesDir(), name).toPath()));
	}
}
