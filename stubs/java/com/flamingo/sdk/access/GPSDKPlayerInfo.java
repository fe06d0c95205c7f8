// Stand-in for the Guopan channel SDK (com.flamingo.sdk.access), a sign-in and billing service no
// registry serves: only the members the Guopan plugin calls, enough for the code to run here.
package com.flamingo.sdk.access;

/** mType 100 login, 101 level up, 102 create role, 103 logout. */
public class GPSDKPlayerInfo {
    public int mType;
    public String mGameLevel;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public float mBalance;
    public String mGameVipLevel;
    public String mPartyName;
}
