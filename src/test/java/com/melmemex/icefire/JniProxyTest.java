/*
 * Checks the static JniProxy bridge in both directions. One test covers platform queries answered
 * by the DefaultPlatform that IceFireApp sets up, plus calls from native that should log, call
 * back or simply return without throwing. The other test covers callbacks from the platform, which
 * must stop the launch music and reach native on the game's view.
 */
package com.melmemex.icefire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 18: native's calls through JniProxy to the DefaultPlatform IceFireApp creates, and back. */
@RunWith(RobolectricTestRunner.class)
public class JniProxyTest {

	@Test
	public void bridgeReachesDefaultPlatform() throws Exception {
		IceFireApp a = GameRun.toGame().get();
		long m = GameRun.mark();
		assertEquals("addefault", JniProxy.getPlatformID());
		assertEquals(a.getString(R.string.channel_id), new DefaultPlatform(a).getChannelID());
		// DefaultPlatform supports feature 1 and not feature 2.
		assertTrue(JniProxy.supportFeature(1));
		assertFalse(JniProxy.supportFeature(2));
		assertTrue(JniProxy.hasPlatformCenter() && JniProxy.hasPlatformForum() && JniProxy.hasFeedback());
		assertEquals("default text", JniProxy.getPlatformCenterName());
		assertEquals("", JniProxy.getUserID());
		assertFalse(JniProxy.isLogined() || JniProxy.showExitScreen());

		JniProxy.purchase("order-1", 3, "gems", 2, 6.0f, 9, "card", "Ann", "r1", "10");
		// The purchase is only logged, under tag "91SDK", with order number and item id.
		assertTrue(ShadowLog.getLogsForTag("91SDK").get(0).msg.contains("orderNo: order-1 itemId: 3"));
		JniProxy.login();
		JniProxy.loginQQ();
		JniProxy.loginWeiXin();
		// Each of the three login calls must produce one enableEnterButton call in native.
		GameRun.awaitNative(m, "game: enableEnterButton", "game: enableEnterButton", "game: enableEnterButton");
		// These calls are only checked to return without throwing.
		JniProxy.logoutPlatform();
		JniProxy.guestRegister();
		JniProxy.enterPlatformCenter();
		JniProxy.ShareText(1, 2, "t", "c", "u", "i");
		JniProxy.SetFloatDlgVisible(false);
		JniProxy.submitExtendDataToSDK(1, "s1", 2, 3, "Ann");
		JniProxy.setValues("{}");
		JniProxy.release();

		JniProxy.changeAccount();
		// After changeAccount, the properties point serverstatus.bin at the local server list.
		assertEquals("http://localhost:8765/serverlist", UpdateEngineActivity.getmProperties().getProperty("serverstatus.bin"));
	}

	@Test
	public void loginCallbackStopsLaunchMusicThenReachesNative() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Collects the shadow of every MediaPlayer that gets created, so the launch music player
		// is the first one.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
		// A long duration keeps the track from ending on its own before onLogined stops it.
		GameRun.registerMedia("select.mp3", 600000);
		// With no game view, this SetPayParam must never reach native, even after toGame builds
		// the view; the last check confirms it.
		GameApp.mView = null;
		long m = GameRun.mark();
		JniProxy.SetPayParam("skipped");
		GameRun.toGame();

		JniProxy.onLogined(7);
		// END means the player was released, not just paused.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		JniProxy.SetPayParam("{\"sn\":1}");
		JniProxy.PayParam("p", "sn1");
		JniProxy.PaySuc("sn1", 1);
		JniProxy.onLogout();
		JniProxy.onGuestRegistered(2);
		JniProxy.YunDingPushChannelToser("ch9");
		GameRun.awaitNative(m, "game: nativeOnLogined 7", "game: SetPayParam {\"sn\":1}", "game: OnPayParam p sn1",
				"game: OnPaySuc sn1 1", "game: nativeOnLogout", "game: YunDingPushChannelToser ch9");
		// Checked with the trailing newline so that "2" cannot match a longer number.
		assertTrue(GameRun.nativeSince(m).contains("game: nativeOnGuestRegistered 2\n"));
		assertFalse(GameRun.nativeSince(m).contains("skipped"));
	}
}
