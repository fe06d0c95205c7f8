/*
 * Fallback ChannelPlatformInterface for running without a channel SDK. It returns fixed IDs and
 * empty strings, and its actions do nothing. Its only state is the isLogin flag, which
 * loginGameCallback sets and logoutPlatform clears.
 */
package com.melmemex.icefire;

import android.app.Activity;

/**
 * 默认SDK测试接口
 * 
 */
public class DefaultPlatform implements ChannelPlatformInterface 
{

	private Activity gameActivity = null;

	/**
	 * 是否处于登录状态
	 */
	private boolean isLogin = false;

	public DefaultPlatform(Activity act) {

	}


	public void enterService(String base, String roleName, String roleID) {

	}

	@Override
	public String getPlatformID() {
		return "addefault";
	}

	@Override
	public String getChannelID() {
		// The channel id comes from the app object instead of an SDK.
		return GameApp.getApp().getChannelId();
	}

	public void release() 
	{

	}
	
	@Override
	public String getSDKVersion() {
		return "";
	}

	/**
	 * The parameter names differ from the interface, but the order and types match. It returns 0
	 * and charges nothing.
	 */
	@Override
	public int purchase(String serverId, int cpProductId, String productName,
			int cents, float quantity, int role, String roleName,
			String payCode, String cppriv, String iccid) {
		return 0;
	}

	@Override
	public String getSessionId() {
		return "";
	}

	@Override
	public String getUserID() {
		return "";
	}

	@Override
	public String getUserName() {
		return "";
	}

	/**
	 * True after loginGameCallback, until logoutPlatform.
	 */
	@Override
	public boolean isLogined() {
		return isLogin;
	}

	@Override
	public boolean isGuest() {
		return false;
	}

	@Override
	public boolean showExitScreen() {
		return false;
	}

	@Override
	public void logoutPlatform() {
		isLogin = false;
	}

	@Override
	public void setValues(String data) {

	}

	@Override
	public void login() {
	}

	@Override
	public void showPauseScreen() {

	}

	@Override
	public void loginGameCallback() {
		isLogin = true;
	}

	@Override
	public void changeAccount() {

	}

	@Override
	public void postinitializeGame() {

	}

	@Override
	public void guestRegister() {

	}

	@Override
	public boolean supportFeature(int code) {
		boolean supported;
		switch (code) {
		case 1:
			supported = true;
			break;
		default:
			supported = false;
			break;
		}
		return supported;
	}

	@Override
	public void loginQQorWeixin(int qqOrWeiX) {

	}


	@Override
	public int getPlatformName() {
		return 0;
	}


	/**
	 * Again only the names differ from the interface. The data is dropped.
	 */
	@Override
	public void submitExtendDataToSDK(int dataType, String serverId,int cpId, int ingots, String roleName) {

	}


	@Override
	public String getPlatformHockeyAppID() {
		return "YOUR_HOCKEYAPP_APP_ID";
	}


	/**
	 * The center, forum and feedback checks all return true, while the matching enter methods do
	 * nothing.
	 */
	@Override
	public boolean hasPlatformCenter() {
		return true;
	}


	@Override
	public String getPlatformCenterName() {
		return "default text";
	}


	@Override
	public void enterPlatformCenter() {

	}


	@Override
	public boolean hasPlatformForum() {
		return true;
	}


	@Override
	public String getPlatformForumName() {
		return "default text";
	}


	@Override
	public void enterPlatformForum() {

	}


	@Override
	public boolean hasFeedback() {
		return true;
	}


	@Override
	public String getPlatformFeedbackName() {
		return "问题反馈";
	}


	@Override
	public void enterPlatformFeedback() {

	}


	@Override
	public void ShareText(int orientationType, int shareWay, String title,
			String content, String url, String imageUrl) {
		
	}


	@Override
	public void SetFloatDlgVisible(boolean show) {
		    
	}

}
