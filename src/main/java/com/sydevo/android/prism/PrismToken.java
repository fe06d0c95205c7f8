package com.sydevo.android.prism;

/**
 * A platform's login result "uin|token" taken apart; it is a success when both parts are there.
 */
public class PrismToken {
    private String uKey = "";
    private String token = "";

    public PrismToken(String loginResult) {
        int split = loginResult == null ? -1 : loginResult.indexOf('|');
        if (split >= 0) {
            uKey = loginResult.substring(0, split);
            token = loginResult.substring(split + 1);
        }
    }

    public boolean isSuccess() {
        return uKey.length() > 0 && token.length() > 0;
    }

    public String getUKey() {
        return uKey;
    }

    public String getToken() {
        return token;
    }
}
