/*
 * Receives a login or logout result as a code, a message and a string-keyed data map.
 */
package fendebex.framework.listener;

import java.util.HashMap;

import fendebex.framework.enumtype.UserActionResultCode;

public interface UserActionListener {
	void onUserActionResult(UserActionResultCode code, String msg, HashMap<String, String> data);
}
