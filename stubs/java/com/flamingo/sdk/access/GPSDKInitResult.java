// Stand-in for the Guopan channel SDK (com.flamingo.sdk.access), a sign-in and billing service no
// registry serves: only the members the Guopan plugin calls, enough for the code to run here.
package com.flamingo.sdk.access;

/** mInitErrCode 0 success, 1 network error, 2 configuration error, 3 game needs an update. */
public class GPSDKInitResult {
    public int mInitErrCode;
}
