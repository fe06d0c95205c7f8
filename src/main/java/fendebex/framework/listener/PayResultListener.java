/*
 * Receives a pay result as a code, a message and a string-keyed data map.
 */
package fendebex.framework.listener;

import java.util.HashMap;

import fendebex.framework.enumtype.PayResultCode;

public interface PayResultListener {
	void onPayResult(PayResultCode code, String msg, HashMap<String, String> data);
}
