package com.sydevo.android.prism.open.response;

/**
 * Init result handed to IPrismSDKListener.onInitResult.
 */
public class InitResponse {
}
