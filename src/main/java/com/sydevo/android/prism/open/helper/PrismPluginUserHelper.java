package com.sydevo.android.prism.open.helper;

import com.sydevo.android.prism.open.parameters.PrismExtraParameters;

/**
 * A platform's user plugin, created by PrismSDK with the game's Activity.
 */
public abstract class PrismPluginUserHelper {
    public abstract void init();

    /**
     * Whether the plugin carries out the named method (login, logout, submitExtraData, exit).
     */
    public abstract boolean isSupportMethod(String methodName);

    public abstract void login();

    public abstract void logout();

    public abstract void submitExtraData(PrismExtraParameters extraParameters);

    public abstract void exit();
}
