// Stand-in for the Guopan channel SDK (com.flamingo.sdk.access), a sign-in and billing service no
// registry serves: only the members the Guopan plugin calls, enough for the code to run here.
package com.flamingo.sdk.access;

/** mErrCode 0 paid, 4 user cancelled (not paid), -1 not logged in. */
public class GPPayResult {
    public int mErrCode;

    @Override
    public String toString() {
        return "GPPayResult mErrCode=" + mErrCode;
    }
}
