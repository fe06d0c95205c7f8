/*
 * Runs the game's start-up once as a program rather than a check: it serves stubs/server/www on
 * ports 8765 and 80 where it can, registers media lengths, launches IceFireApp, waits for the
 * update screen, drives it with watch as the per-step callback, then moves on to the game screen
 * and its first frames. Progress goes to standard output through say, and every server that did
 * start is stopped in the finally block.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.melmemex.icefire.Cocos2dxVideoView;
import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.GameRun;
import com.melmemex.icefire.IceFireApp;
import com.melmemex.icefire.JniProxy;
import com.melmemex.icefire.R;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/**
 * Starts the game program, IceFireApp, under Robolectric and prints each screen it reaches. It does
 * only the host's part: serving the settings' addresses (stand-in server), media a device would
 * decode, time passing on the UI thread, the GL surface callbacks Robolectric never makes, and the
 * update screen's result handed back to the app. Run: mvn test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	/**
	 * last, lastDialog and videoSeen remember what watch already printed, so each screen text,
	 * dialog and the video are reported only once.
	 */
	private String last = "";
	private AlertDialog lastDialog;
	private boolean videoSeen;

	private static void say(String s) {
		System.out.println("start: " + s);
	}

	/**
	 * Returns null when the port cannot be opened; the run then goes on with the servers that did
	 * start, and uploads are stored in target/uploads.
	 */
	private static StandInServer serve(int port) {
		try {
			return StandInServer.start(port, new File("stubs/server/www"), new File("target/uploads"));
		} catch (IOException e) {
			say("port " + port + " not served here (" + e.getMessage() + ")");
			return null;
		}
	}

	private static String text(UpdateEngineActivity u, int id) {
		return ((TextView) u.findViewById(id)).getText().toString();
	}

	/** What the update screen shows now, printed when it changes. */
	private void watch(UpdateEngineActivity u) {
		// One line holding the four update-screen texts; printed only when it differs from the
		// previous one.
		String now = "update screen: \"" + text(u, R.id.textViewInfo) + "\" " + text(u, R.id.textViewPercent)
				+ " current " + text(u, R.id.textViewCurVer) + " latest " + text(u, R.id.textViewNewVer);
		if (!now.equals(last)) {
			say(last = now);
		}
		// Searches the whole window for a Cocos2dxVideoView; after the first hit videoSeen stops
		// any further searches.
		if (!videoSeen && GameRun.find(u.getWindow().getDecorView(), Cocos2dxVideoView.class) != null) {
			videoSeen = true;
			say("intro video logo.mp4 playing");
		}
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Prints a dialog only when it is a new one and still showing, so the same latest dialog
		// is not printed on every step.
		if (d != null && d != lastDialog && d.isShowing()) {
			lastDialog = d;
			say("dialog: " + shadowOf(d).getTitle() + " / " + shadowOf(d).getMessage());
		}
	}

	@Test
	public void start() throws Exception {
		List<StandInServer> servers = new ArrayList<>();
		// 8765 first, then 80; a port that fails is logged and skipped.
		for (int port : new int[] { 8765, 80 }) {
			StandInServer s = serve(port);
			if (s != null) {
				servers.add(s);
			}
		}
		try {
			GameRun.registerMedia("select.mp3", 600000);
			GameRun.registerMedia("logo.mp4", 3000);

			ActivityController<IceFireApp> app = GameRun.launch();
			say("IceFireApp launched: launch music, platform \"" + JniProxy.getPlatformID() + "\", waiting "
					+ app.get().getString(R.string.splash_time) + " ms");
			ShadowActivity.IntentForResult started = GameRun.awaitStarted(app.get(), UpdateEngineActivity.class);
			say("UpdateEngineActivity opened (update screen)");
			UpdateEngineActivity u = GameRun.runUpdateScreen(app, started, this::watch);
			say("update screen finished, result " + shadowOf(u).getResultCode());

			GameRun.toGameScreen(app, started, u);
			say("game screen: GameView with the launch overlay");
			// After three frames the launch overlay counts as hidden when GameApp.m_launchLayout
			// has no children.
			GameRun.firstFrames(3);
			say("game screen running: launch overlay "
					+ (GameApp.m_launchLayout.getChildCount() == 0 ? "hidden" : "still shown"));
		} finally {
			for (StandInServer s : servers) {
				s.stop();
			}
		}
	}
}
