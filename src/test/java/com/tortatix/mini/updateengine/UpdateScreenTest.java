/*
 * Robolectric tests for the update screen that IceFireApp opens: each test launches the app, waits
 * for the UpdateEngineActivity intent, and then either drives the screen through
 * GameRun.runUpdateScreen with a per-step callback or builds the activity straight from that
 * intent. Assertions read the screen's views, the files copied under the assets output folder's
 * artres directory, the native log lines written since a GameRun.mark(), and the activity's
 * result. Results are only checked after the run or the dialog has been reached, so the assertions
 * see the final state.
 */
package com.tortatix.mini.updateengine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmemex.icefire.Cocos2dxVideoView;
import com.melmemex.icefire.GameRun;
import com.melmemex.icefire.IceFireApp;
import com.melmemex.icefire.R;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 2: the update screen the launched app opens. */
@RunWith(RobolectricTestRunner.class)
public class UpdateScreenTest {
	/**
	 * Files under artres that a run must leave byte-for-byte equal to the APK assets of the same
	 * name; assertAssetsCopied checks exactly these four.
	 */
	private static final String[] COPIED = { "darkatdawn.project", "engine.xml", "lordlog.cfg", "version.meta" };
	/**
	 * Set from inside the runUpdateScreen callbacks, which cannot assign local variables; JUnit
	 * makes a new instance for each test, so both start false.
	 */
	private boolean videoShown, skipped;

	/**
	 * Registers media lengths before every test; the second test registers logo.mp4 again with a
	 * much longer length so the video is still playing when it is skipped.
	 */
	@Before
	public void media() throws Exception {
		GameRun.registerMedia("select.mp3", 600000);
		GameRun.registerMedia("logo.mp4", 2000);
	}

	private static String text(UpdateEngineActivity u, int id) { return ((TextView) u.findViewById(id)).getText().toString(); }

	/**
	 * Folder the update screen copies the artres assets into; tests delete or seed files here
	 * before the screen runs.
	 */
	private static File artres() { return new File(UpdateEngineActivity.getAssetsOutDir(), "artres"); }

	private static void assertAssetsCopied(UpdateEngineActivity u) throws Exception {
		for (String name : COPIED) {
			// try-with-resources closes each asset stream; the file name is the assertion message,
			// so a mismatch names the file that differs.
			try (InputStream in = u.getAssets().open("artres/" + name)) {
				assertArrayEquals(name, in.readAllBytes(), Files.readAllBytes(new File(artres(), name).toPath()));
			}
		}
	}

	/**
	 * True when the bitmap equals one of loadingback1.jpg to loadingback3.jpg by Bitmap.sameAs,
	 * which compares size, config and pixels; any of the three passes, since the test does not pin
	 * which one is chosen.
	 */
	private static boolean sameAsOneOf(Bitmap b, UpdateEngineActivity u) throws Exception {
		for (int n = 1; n <= 3; n++) {
			try (InputStream in = u.getAssets().open("loadingback" + n + ".jpg")) {
				if (b.sameAs(BitmapFactory.decodeStream(in))) return true;
			}
		}
		return false;
	}

	@Test
	public void copiesMissingAssetsShowsNativeUpdateThenIntroVideoEndsIt() throws Exception {
		ActivityController<IceFireApp> app = GameRun.launch();
		ShadowActivity.IntentForResult started = GameRun.awaitStarted(app.get(), UpdateEngineActivity.class);
		// With version.meta deleted, the screen has to copy the assets again, which
		// assertAssetsCopied checks after the run.
		new File(artres(), "version.meta").delete();
		// Marks the native log position; awaitNative and nativeSince then look only at lines
		// written after it.
		long m = GameRun.mark();
		// The callback runs repeatedly while runUpdateScreen drives the screen; |= keeps
		// videoShown true once the container was seen visible with a Cocos2dxVideoView, because by
		// the end the container has been emptied.
		UpdateEngineActivity u = GameRun.runUpdateScreen(app, started, s -> {
			ViewGroup video = s.findViewById(R.id.videoContainer);
			videoShown |= video.getVisibility() == View.VISIBLE && video.getChildAt(0) instanceof Cocos2dxVideoView;
		});
		// layout updateengine: background from R.array.backimage, running loading animation, skip button hidden
		Bitmap back = ((BitmapDrawable) ((ImageView) u.findViewById(R.id.image)).getDrawable()).getBitmap();
		assertTrue(sameAsOneOf(back, u));
		assertTrue(((AnimationDrawable) ((ImageView) u.findViewById(R.id.imageView)).getDrawable()).isRunning());
		assertEquals(View.GONE, u.findViewById(R.id.btnskip).getVisibility());
		// the GL probe's surface is gone and started the update: assets copied, native run shown on screen
		assertEquals(0, ((ViewGroup) u.findViewById(R.id.linearLayout2)).getChildCount());
		assertAssetsCopied(u);
		// Waits for these lines in this order after the mark; local and latest version are both 1,
		// matching the "1 1" read from the version views below.
		GameRun.awaitNative(m, "updateengine: nativeStartResourceUpdate", "updateengine: -> NotifyStart checking resources",
				"updateengine: -> NotifyLocalVersion 1", "updateengine: -> NotifyLatestVersion 1",
				"updateengine: -> NotifyStep 100 100 0", "updateengine: -> NotifyEnd");
		// Joins the four views with spaces in this order: info text, current version, new version,
		// percent, e.g. "checking resources" + "1" + "1" + "100%".
		assertEquals("checking resources 1 1 100%", text(u, R.id.textViewInfo) + " " + text(u, R.id.textViewCurVer) + " "
				+ text(u, R.id.textViewNewVer) + " " + text(u, R.id.textViewPercent));
		// the intro video played to its end, then the screen ended with the game's result
		assertTrue(videoShown);
		ViewGroup video = u.findViewById(R.id.videoContainer);
		// After the video ends the container is hidden and has no children, so the video can only
		// be proved through the flag set during the run.
		assertTrue(video.getVisibility() == View.INVISIBLE && video.getChildCount() == 0);
		// The screen's result code, and a result intent whose component names IceFireApp's class,
		// are what the app receives back.
		assertEquals(99999999, shadowOf(u).getResultCode());
		assertEquals(IceFireApp.class.getName(), shadowOf(u).getResultIntent().getComponent().getClassName());
		assertTrue(UpdateEngineActivity.HasCopiedSo);
	}

	/**
	 * Seeds an unreadable version.meta and an extra stale.txt, then skips the video from the
	 * callback once the native run has ended.
	 */
	@Test
	public void unreadableLocalVersionIsCopiedAgainAndSkipEndsTheVideo() throws Exception {
		GameRun.registerMedia("logo.mp4", 600000); // plays until skipped
		ActivityController<IceFireApp> app = GameRun.launch();
		ShadowActivity.IntentForResult started = GameRun.awaitStarted(app.get(), UpdateEngineActivity.class);
		// mkdirs first, because the folder may not exist yet when nothing has been copied into it.
		artres().mkdirs();
		Files.write(new File(artres(), "version.meta").toPath(), "<meta/>".getBytes(StandardCharsets.UTF_8));
		// stale.txt is not among the copied names; its removal shows the folder's old contents are
		// replaced, not just overwritten file by file.
		Files.write(new File(artres(), "stale.txt").toPath(), new byte[] { 1 });
		long m = GameRun.mark();
		UpdateEngineActivity u = GameRun.runUpdateScreen(app, started, s -> {
			ViewGroup video = s.findViewById(R.id.videoContainer);
			// Acts only once the log since m holds NotifyEnd and a video view exists; on earlier
			// steps the callback does nothing.
			if (GameRun.nativeSince(m).contains("-> NotifyEnd\n") && video.getChildCount() > 0) {
				// a touch on the video shows the skip button; it ends the video
				video.getChildAt(0).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
				View skip = s.findViewById(R.id.btnskip);
				assertEquals(View.VISIBLE, skip.getVisibility());
				// performClick returns true only when the button has a click listener, so skipped
				// also shows the skip button was wired.
				skipped = skip.performClick();
			}
		});
		// The folder path as the native log prints it, used to build the expected getDocResVersion
		// line.
		String dir = artres().getPath();
		// asset version 1 is newer than the unreadable -1: copied again, so the native run does not fail
		GameRun.awaitNative(m, "updateengine: getDocResVersion " + dir + " -> -1",
				"updateengine: -> NotifyLocalVersion 1", "updateengine: -> NotifyEnd");
		// Searches the whole log since m, not just the awaited lines, so a failure anywhere in the
		// run fails the test.
		assertFalse(GameRun.nativeSince(m).contains("NotifyFail"));
		assertFalse(new File(artres(), "stale.txt").exists());
		assertAssetsCopied(u);
		assertTrue(skipped);
		// After the click the skip button is hidden again.
		assertEquals(View.GONE, u.findViewById(R.id.btnskip).getVisibility());
		assertEquals(99999999, shadowOf(u).getResultCode());
	}

	/**
	 * Builds the update screen directly, calls its NotifyFail callback by reflection as the native
	 * side would, and checks that the retry dialog restarts the native update.
	 */
	@Test
	public void nativeFailureOffersRetryWhichRunsTheUpdateAgain() throws Exception {
		ActivityController<IceFireApp> app = GameRun.launch();
		ShadowActivity.IntentForResult started = GameRun.awaitStarted(app.get(), UpdateEngineActivity.class);
		// The app activity is paused and stopped as when covered by another screen, and the update
		// screen is built from the captured intent instead of going through runUpdateScreen.
		app.pause().stop();
		UpdateEngineActivity u = Robolectric.buildActivity(UpdateEngineActivity.class, started.intent).setup().get();
		// the native engine reports a failed update (its Java callback, as a real engine calls it)
		java.lang.reflect.Method fail = UpdateEngineActivity.class.getDeclaredMethod("NotifyFail");
		fail.setAccessible(true);
		// invoke(null) works because NotifyFail is static; setAccessible lets the call pass Java
		// access checks.
		fail.invoke(null);
		// Lets pending UI work run so the dialog exists before the latest dialog is read.
		GameRun.idle(10);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(u.getString(R.string.strinfo_update_retry_tip), shadowOf(dialog).getMessage().toString());
		// "strinfo_exit" ends the process (System.exit): not pressed; retry starts the update again
		assertEquals(u.getString(R.string.strinfo_exit), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The mark is taken just before retry, so awaitNative sees only the second run's lines.
		long m = GameRun.mark();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GameRun.awaitNative(m, "updateengine: nativeStartResourceUpdate", "updateengine: -> NotifyEnd");
	}

	@Test
	public void backKeyAsksBeforeExiting() throws Exception {
		ActivityController<IceFireApp> app = GameRun.launch();
		ShadowActivity.IntentForResult started = GameRun.awaitStarted(app.get(), UpdateEngineActivity.class);
		app.pause().stop();
		UpdateEngineActivity u = Robolectric.buildActivity(UpdateEngineActivity.class, started.intent).setup().get();
		// Sends a full press, down then up, through the activity's key dispatch rather than
		// calling a back handler directly.
		u.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		u.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		assertEquals(u.getString(R.string.exittip), shadowOf(exit).getMessage().toString());
		// "exityes" ends the process (System.exit): not pressed here; "exitno" only closes the dialog
		assertEquals(u.getString(R.string.exityes), exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(u.getString(R.string.exitno), exit.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling lets the dismiss finish before isShowing and isFinishing are read.
		GameRun.idle(10);
		assertFalse(exit.isShowing() || u.isFinishing());
	}
}
