// Stand-in for the Guopan channel SDK (com.flamingo.sdk.access), a sign-in and billing service no
// registry serves: only the members the Guopan plugin calls, enough for the code to run here.
// It has no screens and answers at once on the caller's thread: init succeeds for a non-empty
// app id, login answers the user STAND_IN_UIN with a new token, buy answers unpaid (user
// cancelled) unless a test's own call to setPaid(true) says the user pays, exit answers "exit".
package com.flamingo.sdk.access;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

public class GPApiFactory {
    public static final String STAND_IN_UIN = "10001";

    private static final StandInApi api = new StandInApi();

    public static void getGPApiForMarshmellow(Context context, Callback callback) {
        callback.onCallBack(api);
    }

    /** For tests: whether the user pays the next purchases. */
    public static void setPaid(boolean paid) {
        api.paid = paid;
    }

    /** For tests: the last payment handed to buy, or null. */
    public static GPSDKGamePayment lastPayment() {
        return api.lastPayment;
    }

    /** For tests: the last player info handed to uploadPlayerInfo, or null. */
    public static GPSDKPlayerInfo lastPlayerInfo() {
        return api.lastPlayerInfo;
    }

    private static class StandInApi implements IGPApi {
        boolean inited;
        boolean paid;
        String uin = "";
        String token = "";
        GPSDKGamePayment lastPayment;
        GPSDKPlayerInfo lastPlayerInfo;

        public void setLogOpen(boolean open) {
        }

        public void onCreate(Activity activity) {
        }

        public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
            // No SDK screens here, so there are no inner logout or switch events to report.
        }

        public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv observer) {
            inited = appId != null && appId.length() > 0;
            GPSDKInitResult result = new GPSDKInitResult();
            result.mInitErrCode = inited ? 0 : 2;
            observer.onInitFinish(result);
        }

        public void login(Context context, IGPUserObsv observer) {
            GPUserResult result = new GPUserResult();
            if (inited) {
                uin = STAND_IN_UIN;
                token = UUID.randomUUID().toString();
            } else {
                result.mErrCode = 1;
            }
            observer.onFinish(result);
        }

        public String getLoginUin() {
            return uin;
        }

        public String getLoginToken() {
            return token;
        }

        public void logout() {
            uin = "";
            token = "";
        }

        public void buy(GPSDKGamePayment payment, IGPPayObsv observer) {
            lastPayment = payment;
            GPPayResult result = new GPPayResult();
            result.mErrCode = uin.length() == 0 ? -1 : paid ? 0 : 4;
            observer.onPayFinish(result);
        }

        public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv observer) {
            lastPlayerInfo = info;
            GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
            result.mResultCode = uin.length() == 0 ? 1 : 0;
            observer.onUploadFinish(result);
        }

        public void exit(IGPExitObsv observer) {
            GPExitResult result = new GPExitResult();
            result.mResultCode = 1;
            observer.onExitFinish(result);
        }
    }
}
