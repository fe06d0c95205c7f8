package com.sydevo.android.prism.open.iface;

import com.sydevo.android.prism.PrismToken;
import com.sydevo.android.prism.open.response.InitResponse;
import com.sydevo.android.prism.open.response.PayResponse;

/**
 * The game's listener for PrismSDK. PrismSDK calls it on the main thread.
 */
public interface IPrismSDKListener {
    void onInitResult(InitResponse response);

    void onLoginResult(String result);

    void onExitResult(boolean isExit);

    void onSwitchAccount(String info);

    void onSwitchAccount();

    void onLogout();

    void onPayResult(PayResponse response);

    /**
     * The login result ("uin|token") taken apart.
     */
    void onAuthResult(PrismToken token);

    /**
     * A platform's result code and its text.
     */
    void onResult(int code, String info);
}
