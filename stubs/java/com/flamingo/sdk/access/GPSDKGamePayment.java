// Stand-in for the Guopan channel SDK (com.flamingo.sdk.access), a sign-in and billing service no
// registry serves: only the members the Guopan plugin calls, enough for the code to run here.
package com.flamingo.sdk.access;

import android.app.Activity;

public class GPSDKGamePayment {
    public String mItemName;
    public String mPaymentDes;
    public float mItemPrice;
    public int mItemCount;
    public String mSerialNumber;
    public String mItemId;
    public String mReserved;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public float mRate;
    public Activity mCurrentActivity;
}
