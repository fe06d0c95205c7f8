/*
 * Drives IceFireApp to the game screen with GameRun and checks what reaches the native layer. It
 * reads the lines appended to the native log after GameRun.mark. The tests cover the launch
 * overlay being dropped after the first frames, and touch, key, pad and text input arriving in
 * order. They also cover pause and resume effects on the wake lock, music and voice, battery and
 * call-state handling, the platform's pause and exit screens, and dialogs requested through
 * IcefireHelper. media() runs before each test, so players collects every MediaPlayer shadow from
 * the start.
 */
package com.melmemex.icefire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

/** Jobs 5 to 8: the game screen, its input, lifecycle and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
	/**
	 * Filled by the create listener in creation order; index 0 is the first player the launch
	 * makes.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void media() throws Exception {
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
		// A 600 s duration keeps the music from completing during a test.
		GameRun.registerMedia("select.mp3", 600000);
	}

	@Test
	public void gameScreenStartsNativeAndHidesLaunchOverlay() throws Exception {
		ActivityController<IceFireApp> app = GameRun.launch();
		ShadowActivity.IntentForResult started = GameRun.awaitStarted(app.get(), UpdateEngineActivity.class);
		GameRun.toGameScreen(app, started, GameRun.runUpdateScreen(app, started, null));
		GameRun.idle(10);
		// Before any frame is drawn, the launch overlay is still shown with its loading animation
		// running.
		assertEquals(View.VISIBLE, GameApp.m_launchLayout.getVisibility());
		assertTrue(((AnimationDrawable) GameApp.m_launchView_loading.getDrawable()).isRunning());
		assertTrue(GameApp.mView.getIcefireEditText() != null);

		// Only lines written after this offset count for awaitNative.
		long m = GameRun.mark();
		GameRun.firstFrames(2);
		// Expected order: window size, the two asset paths, the writable path, then initGame at
		// the 1280x720 that firstFrames passes, the sub-platform, and one tick per drawn frame.
		GameRun.awaitNative(m, "game: resetWindowSize 1280 720",
				"game: setAssetsPath " + GameApp.getAssetsOutDir() + " " + GameApp.getApkAssetsOutDir(),
				"game: setWritablePath " + UpdateEngineActivity.getAssetsOutDir(),
				"game: initGame assets 1280 720", "game: SetSubPlatform default", "game: tick", "game: tick");
		// After those frames the overlay is hidden and emptied.
		assertEquals(View.GONE, GameApp.m_launchLayout.getVisibility());
		assertEquals(0, GameApp.m_launchLayout.getChildCount());
	}

	/**
	 * Builds a touch event from x,y pairs, where pointer i gets id i; for example, 120,200,300,400
	 * makes pointers 0 and 1.
	 */
	private static MotionEvent touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = xy[2 * i];
			c[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void inputReachesNativeOnGlThread() throws Exception {
		IceFireApp a = GameRun.toGame().get();
		GameView v = GameApp.mView;
		long m = GameRun.mark();
		// ACTION_POINTER_INDEX_SHIFT places a pointer index inside the action, and 1 selects the
		// second pointer for POINTER_DOWN and POINTER_UP.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		v.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 120, 200));
		v.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 120, 200, 300, 400));
		v.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 210, 310, 410));
		v.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 130, 210, 310, 410));
		v.onTouchEvent(touch(MotionEvent.ACTION_UP, 130, 210));
		v.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, 5, 6));
		a.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		a.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		a.onKeyDown(KeyEvent.KEYCODE_1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
		a.onKeyUp(KeyEvent.KEYCODE_1, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1));
		MotionEvent.PointerCoords axes = new MotionEvent.PointerCoords();
		axes.setAxisValue(MotionEvent.AXIS_X, 0.5f);
		axes.setAxisValue(MotionEvent.AXIS_Y, -0.25f);
		axes.setAxisValue(MotionEvent.AXIS_RTRIGGER, 1f);
		MotionEvent.PointerProperties pad = new MotionEvent.PointerProperties();
		a.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1,
				new MotionEvent.PointerProperties[] { pad }, new MotionEvent.PointerCoords[] { axes }, 0, 0, 1, 1, 0, 0, 0, 0));
		// Opens the text field. After idling, appending "ab" is expected as nativeInsertText ab,
		// and deleting one char as nativeDeleteBackward.
		GameView.openIMEKeyboard();
		GameRun.idle(10);
		EditText edit = v.getIcefireEditText();
		edit.append("ab");
		edit.getText().delete(1, 2);

		// Native ids are the pointer id plus one, so pointer 0 alone at 120,200 becomes touchBegin
		// 1 120 200 1. The trailing number follows the pointer count except for CANCEL, which is
		// expected with 0.
		GameRun.awaitNative(m, "game: touchBegin 1 120 200 1", "game: touchBegin 2 300 400 2",
				"game: touchMove 1 130 210 2", "game: touchMove 2 310 410 2", "game: touchEnd 2 310 410 2",
				"game: touchEnd 1 130 210 1", "game: touchEnd 1 5 6 0", "game: nativeKeyDown 29",
				"game: nativeKeyUp 29", "game: nativeKeyDown 8", "game: nativehandleMotionController 0.5 -0.25 0 0 0 1",
				"game: nativeInsertText ab", "game: nativeDeleteBackward");
		// KEYCODE_1 is not among the released keys the game takes
		assertFalse(GameRun.nativeSince(m).contains("game: nativeKeyUp 8\n"));
	}

	/** A channel platform that counts the screens it is asked for. */
	static class CountingPlatform extends DefaultPlatform {
		/**
		 * Counters the lifecycle and back-key steps read.
		 */
		int pauseScreens, exitScreens;

		CountingPlatform(IceFireApp a) {
			super(a);
		}

		@Override
		public void showPauseScreen() {
			pauseScreens++;
		}

		@Override
		public boolean showExitScreen() {
			exitScreens++;
			// The test pairs this true result with no new exit dialog: the latest dialog is still
			// the earlier one.
			return true;
		}
	}

	@Test
	public void lifecycleBatteryCallsAndBackKey() throws Exception {
		ActivityController<IceFireApp> c = GameRun.toGame();
		IceFireApp a = c.get();
		ShadowMediaPlayer music = players.get(0);
		long m = GameRun.mark();

		// Pausing releases the wake lock, sets ArcVoiceManager's pause flag and pauses the music;
		// resuming undoes each.
		c.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(ArcVoiceManager.getmIsOnPause());
		assertEquals(ShadowMediaPlayer.State.PAUSED, music.getState());
		c.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertFalse(ArcVoiceManager.getmIsOnPause());
		assertEquals(ShadowMediaPlayer.State.STARTED, music.getState());

		// Level 45 of scale 50 is expected as onBatteryPowerChange 90, that is 45*100/50. A scale
		// of 0 is expected as -1 rather than a division by zero.
		a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
		a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 0));
		GameRun.idle(10);

		TelephonyManager tm = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
		// Ringing pauses the music, and offhook then idle resumes it. The count below requires
		// onMixerSuspend exactly once over both ringing and offhook.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(ShadowMediaPlayer.State.PAUSED, music.getState());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(ShadowMediaPlayer.State.STARTED, music.getState());
		GameRun.awaitNative(m, "game: onPause", "game: onResume", "game: resetWindowSize 1280 720",
				"game: onBatteryPowerChange 90", "game: onBatteryPowerChange -1", "game: onMixerSuspend",
				"game: onMixerResume");
		// split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
		// number of occurrences.
		assertEquals(1, GameRun.nativeSince(m).split("onMixerSuspend", -1).length - 1);

		// the pause screen: asked on every resume, and once more after a trip to the background
		CountingPlatform platform = new CountingPlatform(a);
		// Installs the counting platform so the resumes below report to it.
		JniProxy.initialize(a, platform);
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(a.getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		// A foreground pause-to-resume cycle asks once; marked as cached, the next cycle takes the
		// count from 1 to 3.
		c.pause().stop().restart().resume();
		assertEquals(1, platform.pauseScreens);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		c.pause().stop().restart().resume();
		assertEquals(3, platform.pauseScreens);

		// back: the exit dialog, "no" keeps the game; with the platform's own exit, its screen
		m = GameRun.mark();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.exittip), shadowOf(exit).getMessage().toString());
		// The negative button closes the dialog and keeps the activity, and the native log gets
		// the CheckDanDiantuisong line.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		GameRun.idle(10);
		assertFalse(exit.isShowing() || a.isFinishing());
		GameRun.awaitNative(m, "game: CheckDanDiantuisong");
		// The flag is static, so it is set only around onBackPressed and cleared in finally to
		// keep it out of later tests.
		JniProxy.usePlatformExit = true;
		try {
			a.onBackPressed();
		} finally {
			JniProxy.usePlatformExit = false;
		}
		assertEquals(1, platform.exitScreens);
		// The same dialog object is still the latest, so no new exit dialog was built.
		assertTrue(exit == ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void nativeDialogRequests() throws Exception {
		IceFireApp a = GameRun.toGame().get();
		long m = GameRun.mark();

		IcefireHelper.showDialog("Notice", "Server busy");
		GameRun.idle(10);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Notice", shadowOf(d).getTitle().toString());
		assertEquals("Server busy", shadowOf(d).getMessage().toString());

		// Prefills "abc". The result expected below is "hello", the first five characters of what
		// is typed.
		IcefireHelper.showEditTextDialog("Name", "abc", 0, 0, 0, 5);
		GameRun.idle(10);
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		EditText box = (EditText) shadowOf(edit).getView();
		assertEquals("abc", box.getText().toString());
		box.setText("hello world");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GameRun.idle(10);

		String[] thread = new String[1];
		// The lambda runs later on the GL thread. The empty onGlThread call below waits for
		// everything queued before it, so thread[0] is set when it is read.
		IcefireHelper.runOnGLThread(() -> thread[0] = Thread.currentThread().getName());
		GameRun.awaitNative(m, "game: nativeSetEditTextDialogResult hello");
		GameRun.onGlThread(GameApp.mView, () -> { });
		assertTrue(thread[0], thread[0].startsWith("GLThread"));

		// Expects an alert whose message is the strinfo_res_error string.
		GameResLoadErrorHandle.showMessageBox();
		GameRun.idle(10);
		assertEquals(a.getString(R.string.strinfo_res_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
