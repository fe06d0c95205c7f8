/*
 * Static bridge between native game code and the ChannelPlatformInterface chosen at startup. Calls
 * from native code are forwarded to the platform, and those that show UI are posted to the stored
 * activity through runOnUiThread. Notices back to native code are queued on GameApp.mView so they
 * run on its thread. initialize must run first, since most methods dereference the stored activity
 * or platform without checking. String getters turn null into an empty string so native code never
 * receives null.
 */
package com.melmemex.icefire;

import android.app.Activity;
import android.util.Log;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

public class JniProxy {
	/**
	 * Set only by initialize; every runOnUiThread call here dereferences it.
	 */
	private static Activity activity = null;
	private static ChannelPlatformInterface channelPlatformInterface;
	public static Activity currentActivity = null;
	private static boolean autoLogin = false;
	private static native void nativeOnLogined(int cs);
	public static boolean usePlatformExit = false;
	private static native void nativeOnLogout();
	private static native void nativeOnGuestRegistered(int cs);
	public static String JniStrParam = "";
	public static String JniStrSn = "";
	public static native void nativeSetMAC(final String mac);
	/**
	 * Checks GameApp.mView first and drops the parameter if it is null; PayParam, PaySuc, onLogout
	 * and YunDingPushChannelToser have no such check and need mView to exist.
	 */
	public static void SetPayParam(final String payParam) {
		if (GameApp.mView != null) {
			GameApp.mView.queueEvent(new Runnable() {
				public void run() {
					GameJNILib.SetPayParam(payParam);
				}
			});
		}
	}
	/**
	 * Both strings go to native code on mView's thread; the caller does not wait for it.
	 */
	public static void PayParam(final String strParam,final String strSn)
	{
		GameApp.mView.queueEvent(new Runnable() {
			public void run() {
				GameJNILib.OnPayParam(strParam,strSn);
			}
		});
	}
	public static void PaySuc(final String strSn,final int paySuc)
	{
		GameApp.mView.queueEvent(new Runnable() {
			public void run() {
				GameJNILib.OnPaySuc(strSn,paySuc);
			}
		});
	}
	public static void onLogout() {
		GameApp.mView.queueEvent(new Runnable() {
			public void run() {
				nativeOnLogout();
			}
		});
	}

	/**
	 * Stops and ends the launch music before queuing the native login notice; with no mView, the
	 * notice is dropped and the music keeps playing.
	 */
	public static void onLogined(final int cs) {
		if (GameApp.mView != null) {
			GameApp.getLaunchBGMp3().stopBackgroundMusic();
			GameApp.getLaunchBGMp3().end();
			FlurryManager.LogEventOnce("EVENT_JNIPROXY_ONLOGINED");
			GameApp.mView.queueEvent(new Runnable() {
				public void run() {
					nativeOnLogined(cs);
				}
			});
		}
	}

	/**
	 * Calls native code directly on the caller's thread instead of queuing it on mView.
	 */
	public static void onGuestRegistered(final int cs) {
		nativeOnGuestRegistered(cs);
	}

	public static void onSelectQQOrWeixin() {

	}
	public static void onBuyFinished(final int cs) {

	}
	public static void YunDingPushChannelToser(final String strChannel)
	{
		GameApp.mView.queueEvent(new Runnable() {
			public void run() {
				GameJNILib.YunDingPushChannelToser(strChannel);
			}
		});
	}
	/**
	 * Must run before any method that uses activity or channelPlatformInterface; only release,
	 * getPlatformID ("") and showPauseScreen tolerate it not having run (a launch with no network).
	 */
	public static void initialize(Activity act, ChannelPlatformInterface platform) {
		activity = act;
		channelPlatformInterface = platform;
	}

	public static boolean showExitScreen() {
		return channelPlatformInterface.showExitScreen();
	}

	public static void SetFloatDlgVisible(boolean visible) {
		channelPlatformInterface.SetFloatDlgVisible(visible);
	}

	/**
	 * Forwards all six sharing arguments unchanged on the caller's thread, not the UI thread.
	 */
	public static void ShareText(final int type, final int place, final String txt, final String fontset, final String picpath, final String target) {
		channelPlatformInterface.ShareText(type, place, txt, fontset,picpath,target);
	}
	/**
	 * Guarded because IceFireApp.onResume can call it before initialize has run.
	 */
	public static void showPauseScreen() {
		if (channelPlatformInterface != null)
			channelPlatformInterface.showPauseScreen();
	}

	public static boolean supportFeature(int type) {
		return channelPlatformInterface.supportFeature(type);
	}
	

	/**
	 * The account switch is posted to the UI thread while the server list download below starts
	 * right away on the caller's thread. The list file is chosen by platform ID: for example oppo
	 * gives url_alliance.lst, an ID in GameApp.commonSuffixList gives url_common.lst, and any
	 * other ID gives url.lst. The named IDs are checked before commonSuffixList, so they win even
	 * if the list contains them.
	 */
	public static void changeAccount() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				channelPlatformInterface.changeAccount();
			}
		});
		String strPlatformID = getPlatformID();
		if (strPlatformID.equals("msdk")) {
			UpdateEngineActivity.DownloadOneFileByAsyn("url_tencent.lst", "downloadUrl","serverstatus.bin", "serverlist");
		} else if (strPlatformID.equals("jssa")) {
			UpdateEngineActivity.DownloadOneFileByAsyn("url_js.lst", "downloadUrl",
					"serverstatus.bin", "serverlist");
		} else if (strPlatformID.equals("ldad")) {
			UpdateEngineActivity.DownloadOneFileByAsyn("url_ledo.lst", "downloadUrl",
					"serverstatus.bin", "serverlist");
		} else if(strPlatformID.equals("jinl") ||
				  strPlatformID.equals("lnvn") ||
				  strPlatformID.equals("hwei") ||
				  strPlatformID.equals("oppo") ||
				  strPlatformID.equals("viv3") ||
				  strPlatformID.equals("copa") ||
				  strPlatformID.equals("meiz")){
			UpdateEngineActivity.DownloadOneFileByAsyn("url_alliance.lst", "downloadUrl",
					"serverstatus.bin", "serverlist");
		} else if(strPlatformID.equals("dkmo")) {
			UpdateEngineActivity.DownloadOneFileByAsyn("url_dkm.lst", "downloadUrl",
					"serverstatus.bin", "serverlist");
		} else if(GameApp.commonSuffixList.contains(strPlatformID)) {
			UpdateEngineActivity.DownloadOneFileByAsyn("url_common.lst", "downloadUrl",
					"serverstatus.bin", "serverlist");
		} else {
			UpdateEngineActivity.DownloadOneFileByAsyn("url.lst", "downloadUrl",
					"serverstatus.bin", "serverlist");
		}
	}

	public static void autoLogin() {
	}

	public static void postinitializeGame() {
		channelPlatformInterface.postinitializeGame();
	}

	/**
	 * Everything, including enabling the enter button, runs inside the UI-thread runnable; only
	 * for the msdk platform is OnSelectQQOrWeixin also queued back to the game thread.
	 */
	public static void login() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				FlurryManager.LogEventOnce("EVENT_JNIPROXY_SHOWLOGIN");
				channelPlatformInterface.login();
				GameJNILib.enableEnterButton();
				String strPlatformID = getPlatformID();
				if (strPlatformID.equals("msdk")) {
					GameApp.mView.queueEvent(new Runnable() {
						public void run() {
							GameJNILib.OnSelectQQOrWeixin();
							Log.d("weixin_qq", "GameJNILib.OnSelectQQOrWeixin-----login");
						}
					});
				}  
			}
		});
	}
	/**
	 * Asks the platform for login type 2, while loginQQ asks for 1. Unlike login, the enter button
	 * is enabled on the caller's thread right after posting, before the platform login has run.
	 */
	public static void loginWeiXin() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				FlurryManager.LogEventOnce("EVENT_JNIPROXY_SHOWLOGIN");
				channelPlatformInterface.loginQQorWeixin(2);
			}
		});
		GameJNILib.enableEnterButton();
	}
	public static void loginQQ() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				FlurryManager.LogEventOnce("EVENT_JNIPROXY_SHOWLOGIN");
				channelPlatformInterface.loginQQorWeixin(1);
			}
		});
		GameJNILib.enableEnterButton();
	}
	public static void logoutPlatform() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				channelPlatformInterface.logoutPlatform();
			}
		});
	}

	public static void guestRegister() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				channelPlatformInterface.guestRegister();
			}
		});
	}


	/**
	 * Forwarded on the caller's thread, not the UI thread.
	 */
	public static void loginGameCallback() {
		channelPlatformInterface.loginGameCallback();
	}


	public static void enterPlatformCenter() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				channelPlatformInterface.enterPlatformCenter();
			}
		});
	}


	public static void enterPlatformFeedback() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				channelPlatformInterface.enterPlatformFeedback();
			}
		});
	}


	public static void enterPlatformForum() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				channelPlatformInterface.enterPlatformForum();
			}
		});
	}



	/**
	 * Logs the exit event and releases the platform only if one was set, so it can be called from
	 * the network dialog before initialize.
	 */
	public static void release() {
		FlurryManager.LogEvent("EVENT_EXIT_BY_JNIPROXYRELEASE");
		if (channelPlatformInterface != null) {
			channelPlatformInterface.release();
		}
	}



	/**
	 * Logs the order fields up to the service ID, then forwards all ten arguments unchanged on the
	 * UI thread.
	 */
	public static void purchase(final String _orderNo, final int _itemId, final String _itemName, final int _itemNum, final float _price, final int _serviceID, final String _payType, final String _roleName, final String _roleID, final String _rate) {
		Log.d("91SDK", "Purchase: orderNo: "
				+ _orderNo + " itemId: " + _itemId + " itemName: " + _itemName + " itemNum: "
				+ _itemNum + " price: " +_price + " serviceID: " +_serviceID);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				channelPlatformInterface.purchase(_orderNo, _itemId, _itemName, _itemNum, _price, _serviceID, _payType, _roleName, _roleID, _rate);
			}
		});
	}


	/**
	 * Passes the string through unparsed on the caller's thread.
	 */
	public static void setValues(String vals) {
		channelPlatformInterface.setValues(vals);
	}

	public static int getPlatformName() {
		return channelPlatformInterface.getPlatformName();
	}

	public static String getUserID() {
		String id = channelPlatformInterface.getUserID();
		return id == null?"":id;
	}
	
	public static String getUserName() {
		String name = channelPlatformInterface.getUserName();
		return name == null?"":name;
	}
	
	public static String getSessionId() {
		String id = channelPlatformInterface.getSessionId();
		return id == null?"":id;
	}

	/**
	 * The only getter that also tolerates a missing platform, returning an empty string;
	 * changeAccount and login rely on its non-null result when calling equals.
	 */
	public static String getPlatformID() {
		String id = channelPlatformInterface == null ? null : channelPlatformInterface.getPlatformID();
		return id == null?"":id;
	}

	public static String getSDKVersion() {
		String id = channelPlatformInterface.getSDKVersion();
		return id == null?"":id;
	}

	public static String getPlatformHockeyAppID() {
		String id = channelPlatformInterface.getPlatformHockeyAppID();
		return id == null?"":id;
	}

	public static String getPlatformForumName() {
		String name = channelPlatformInterface.getPlatformForumName();
		return name == null?"":name;
	}

	public static String getPlatformCenterName() {
		String name = channelPlatformInterface.getPlatformCenterName();
		return name == null?"":name;
	}

	public static String getPlatformFeedbackName() {
		String name = channelPlatformInterface.getPlatformFeedbackName();
		return name == null?"":name;
	}

	public static boolean isLogined() {
		return channelPlatformInterface.isLogined();
	}

	public static boolean hasPlatformForum() {
		return channelPlatformInterface.hasPlatformForum();
	}

	public static boolean hasPlatformCenter() {
		return channelPlatformInterface.hasPlatformCenter();
	}

	public static boolean hasFeedback() {
		return channelPlatformInterface.hasFeedback();
	}

	public static boolean isGuest() {
		return channelPlatformInterface.isGuest();
	}

	/**
	 * Passes role and zone details straight through on the caller's thread.
	 */
	public static void submitExtendDataToSDK(int roleId, String roleName, int roleLevel, int zoneId, String zoneName) {
		channelPlatformInterface.submitExtendDataToSDK(roleId, roleName, roleLevel, zoneId, zoneName);
	}

	public static void setAutoLogin(boolean b) {
		autoLogin = b;
	}

	public static boolean isAutoLogin() {
		return autoLogin;
	}
}
