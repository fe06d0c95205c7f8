/*
 * Launches IceFireApp through GameRun.launch and checks what happens before a game view exists.
 * Keys and pad motion are not consumed, a wake lock is held, the registered music starts and the
 * platform id becomes addefault. UpdateEngineActivity is started for result. The second test
 * removes the active network and expects a retry dialog. Each retry without a network shows a new
 * dialog, and once a connection exists the retry sets the platform.
 */
package com.melmemex.icefire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

/** Job 1: IceFireApp's launch. */
@RunWith(RobolectricTestRunner.class)
public class GameLaunchTest {

	@Test
	public void launchStartsMusicPlatformAndUpdateScreen() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Collects each MediaPlayer shadow as it is created, so players.get(0) is the first player
		// the launch makes.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
		// Registers select.mp3 with a 60 s duration so the shadow player can prepare and start it.
		GameRun.registerMedia("select.mp3", 60000);
		GameApp.mView = null; // as in a new process: no game view until the update screen ends
		ActivityController<IceFireApp> app = GameRun.launch();
		// game keys and pad axes during the splash are left to the activity's defaults
		assertFalse(app.get().onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertFalse(app.get().onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
		// A move event with no pointers; during the splash it returns false.
		assertFalse(app.get().onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0)));

		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		assertEquals("addefault", JniProxy.getPlatformID());
		// Fails unless the update screen is started for result within about 10 s.
		GameRun.awaitStarted(app.get(), UpdateEngineActivity.class);
	}

	@Test
	public void noNetworkDialogRetriesUntilNetworkIsBack() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network, the launch shows the dialog instead of going on.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Resets JniProxy with no activity and no platform, so the platform id reads empty while
		// the network is missing.
		JniProxy.initialize(null, null);
		GameRun.launch();

		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络异常", shadowOf(first).getTitle().toString());
		assertEquals("网络异常,请检查网络后重试", shadowOf(first).getMessage().toString());
		assertEquals("退出", first.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("", JniProxy.getPlatformID());

		// The negative button retries; with still no network, a new dialog replaces the first.
		first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		GameRun.idle(10);
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(first, second);
		assertEquals("", JniProxy.getPlatformID());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// With a network now set, the same retry goes on and sets the platform.
		second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		GameRun.idle(10);
		assertEquals("addefault", JniProxy.getPlatformID());
	}
}
