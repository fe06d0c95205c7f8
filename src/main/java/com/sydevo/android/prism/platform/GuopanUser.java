/*
 * Plugs the channel into Prism's user interface. Each override forwards to the GuopanSDK
 * singleton, passing the activity given to the constructor. init reads its parameters from
 * PrismSDK.getSDKParams().
 */
package com.sydevo.android.prism.platform;

import android.app.Activity;

import com.sydevo.android.common.annotation.KeepIt;
import com.sydevo.android.prism.PrismSDK;
import com.sydevo.android.prism.open.helper.PrismPluginUserHelper;
import com.sydevo.android.prism.open.parameters.PrismExtraParameters;
import com.sydevo.android.prism.utils.Arrays;

/**
 * 游戏盘用户接口实现
 */
public class GuopanUser extends PrismPluginUserHelper {

    private final static String TAG = "Prism_"
            + GuopanUser.class.getSimpleName();
    private Activity activity;
    /**
     * isSupportMethod() matches against these names only, so init is not listed as a supported
     * method even though it is overridden.
     */
    private String[] supportedMethods = new String[]{
            "login",
            "logout",
            "submitExtraData",
            "exit"
    };

    @KeepIt
    public GuopanUser(Activity activity) {
        // Every call made through this object passes this same activity to GuopanSDK.
        this.activity = activity;
    }

    @Override
    public void exit() {
        GuopanSDK.getInstance().exit();
    }

    @Override
    public void init() {
        GuopanSDK.getInstance().init(activity, PrismSDK.getInstance().getSDKParams());
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void login() {
        GuopanSDK.getInstance().login(activity);
    }

    @Override
    public void logout() {
        GuopanSDK.getInstance().logout(activity);
    }

    @Override
    public void submitExtraData(PrismExtraParameters extraParameters) {
        GuopanSDK.getInstance().submitExtraData(activity, extraParameters);
    }
}
