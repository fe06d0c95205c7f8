/*
 * Init result codes for SDKActionListener: kSDKActionInitSuccess or kSDKActionInitFail.
 */
package fendebex.framework.enumtype;

public enum SDKActionResultCode {
	kSDKActionInitSuccess,
	kSDKActionInitFail
}
