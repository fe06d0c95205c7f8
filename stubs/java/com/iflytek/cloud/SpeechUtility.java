/*
 * Stand-in for the iFlytek speech SDK's set-up call (no registry serves the SDK). createUtility takes the
 * "appid=..." parameter string; without an appid no utility exists, and SpeechRecognizer.createRecognizer
 * then answers null, as the SDK does before set-up.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = params != null && params.matches("(.*,)?appid=[^,]+(,.*)?") ? new SpeechUtility() : null;
        return utility;
    }

    static synchronized SpeechUtility getUtility() {
        return utility;
    }
}
