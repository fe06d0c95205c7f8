/*
 * Receives an SDK init result as a code, a message and a string-keyed data map.
 */
package fendebex.framework.listener;

import java.util.HashMap;

import fendebex.framework.enumtype.SDKActionResultCode;

public interface SDKActionListener {
	void onSDKActionResult(SDKActionResultCode code, String msg, HashMap<String, String> data);
}
