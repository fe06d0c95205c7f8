package com.sydevo.android.prism.open.response;

/**
 * Pay result handed to IPrismSDKListener.onPayResult.
 */
public class PayResponse {
}
