/*
 * Contract a channel SDK adapter fulfils: identity and session queries, the login and logout
 * lifecycle, purchases, feature checks, optional center, forum and feedback entries, sharing and
 * the float button. DefaultPlatform is the implementation in this document.
 */
package com.melmemex.icefire;

/**
 * 渠道平台接口
 */
public interface ChannelPlatformInterface {
	public String getPlatformID();

	public int getPlatformName();


	//获取渠道id
	public String getChannelID();

	public String getSDKVersion();

	/**
	 * The return type is int. DefaultPlatform returns 0 without charging anything.
	 */
	public int purchase(String orderID, int amount, String productID,
			int type, float unitPrice, int currencyType, String roleId, String roleName, String serverId, String serverName);


    /**
     * Callers pass an integer feature code. DefaultPlatform answers true only for code 1.
     */
    public boolean supportFeature(int code);

    public boolean isLogined();

    public boolean isGuest();

    public String getSessionId();

    public String getUserID();

    public String getUserName();

    public boolean showExitScreen();

    public void logoutPlatform();

    public void setValues(String data);

    public void login();

    public void showPauseScreen();

    /**
     * DefaultPlatform treats this call as the point where a user counts as logged in, until
     * logoutPlatform.
     */
    public void loginGameCallback();

    public void changeAccount();

    public void postinitializeGame();

    public void release();

    public void guestRegister();

    public void enterService(String base, String roleName, String roleID);

    public void loginQQorWeixin(int qqOrWeiX);

    public void submitExtendDataToSDK(int gameId, String roleId, int level, int vipLevel, String serverName);

    public String getPlatformHockeyAppID();

    public boolean hasPlatformCenter();
    public String getPlatformCenterName();

    public void enterPlatformCenter();

    public boolean hasPlatformForum();
    public String getPlatformForumName();
    public void enterPlatformForum();

    public boolean hasFeedback();
    public String getPlatformFeedbackName();

    public void enterPlatformFeedback();

  //分享
    public void ShareText(int orientationType, int shareWay, String title,  String content, String url, String imageUrl);

  //屏蔽和显示渠道SDK的浮点按钮
    public void SetFloatDlgVisible(boolean show);

}
