package com.sydevo.android.prism;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sydevo.android.prism.open.helper.ActivityCallbackHelper;
import com.sydevo.android.prism.open.helper.PrismPluginUserHelper;
import com.sydevo.android.prism.open.iface.IPrismSDKListener;
import com.sydevo.android.prism.open.parameters.PayParameters;
import com.sydevo.android.prism.open.parameters.PrismExtraParameters;
import com.sydevo.android.prism.open.parameters.PrismParameters;
import com.sydevo.android.prism.platform.GuopanSDK;
import com.sydevo.android.prism.platform.GuopanUser;

import java.io.InputStream;
import java.util.Properties;

/**
 * Entry point of the Prism channel layer. It creates the platform's user plugin, routes the
 * game's calls to it (pay goes to the platform SDK), and hands the platform's results to the
 * game's listener on the main thread, in the order they were raised.
 */
public class PrismSDK {
    private static final String TAG = "PrismSDK";
    /**
     * Asset holding the SDK parameters (APP_ID, APP_KEY, prism_debug_mode, orientation).
     */
    private static final String PARAMS_ASSET = "prism_sdk.properties";
    private static final PrismSDK instance = new PrismSDK();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IPrismSDKListener listener;
    private Activity activity;
    private PrismPluginUserHelper userPlugin;
    private ActivityCallbackHelper activityCallback;
    private PrismParameters sdkParams;

    private PrismSDK() {
    }

    public static PrismSDK getInstance() {
        return instance;
    }

    public void setSDKListener(IPrismSDKListener listener) {
        this.listener = listener;
    }

    public void setActivityCallback(ActivityCallbackHelper callback) {
        this.activityCallback = callback;
    }

    /**
     * Runs at once on the main thread, else posts to it, so results keep their order.
     */
    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * The SDK parameters from the asset; empty when it cannot be read.
     */
    public PrismParameters getSDKParams() {
        if (sdkParams == null) {
            Properties values = new Properties();
            try {
                InputStream in = activity.getAssets().open(PARAMS_ASSET);
                try {
                    values.load(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "no SDK parameters: " + e);
            }
            sdkParams = new PrismParameters(values);
        }
        return sdkParams;
    }

    public void init(Activity activity) {
        this.activity = activity;
        userPlugin = new GuopanUser(activity);
        userPlugin.init();
    }

    public void login(Activity activity) {
        if (userPlugin != null && userPlugin.isSupportMethod("login")) {
            userPlugin.login();
        }
    }

    public void logout(Activity activity) {
        if (userPlugin != null && userPlugin.isSupportMethod("logout")) {
            userPlugin.logout();
        }
    }

    public void submitExtraData(Activity activity, PrismExtraParameters parameters) {
        if (userPlugin != null && userPlugin.isSupportMethod("submitExtraData")) {
            userPlugin.submitExtraData(parameters);
        }
    }

    public void exit(Activity activity) {
        if (userPlugin != null && userPlugin.isSupportMethod("exit")) {
            userPlugin.exit();
        }
    }

    /**
     * No order server here: the game's order id is also the platform order id, and the extra
     * data is empty JSON.
     */
    public void pay(Activity activity, PayParameters parameters) {
        GuopanSDK.getInstance().pay(activity, parameters.getCpOrderID(), parameters.getRoleName(),
                "{}", "", "", parameters);
    }

    public void onResult(final int code, final String info) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(code, info);
                }
            }
        });
    }

    public void onLoginResult(final String result) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoginResult(result);
                    listener.onAuthResult(new PrismToken(result));
                }
            }
        });
    }

    public void onLogout() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLogout();
                }
            }
        });
    }

    public void onExitResult(final boolean isExit) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onExitResult(isExit);
                }
            }
        });
    }

    public void onCreate() {
        if (activityCallback != null) activityCallback.onCreate();
    }

    public void onStart() {
        if (activityCallback != null) activityCallback.onStart();
    }

    public void onRestart() {
        if (activityCallback != null) activityCallback.onRestart();
    }

    public void onResume() {
        if (activityCallback != null) activityCallback.onResume();
    }

    public void onStop() {
        if (activityCallback != null) activityCallback.onStop();
    }

    public void onDestroy() {
        if (activityCallback != null) activityCallback.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) activityCallback.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) activityCallback.onNewIntent(intent);
    }
}
