/*
 * Converts strings to and from Base64 text and returns null for null input. Encoding uses the
 * platform default charset and produces no line breaks.
 */
package com.TalveDex.Util;

import android.util.Base64;

public class Base64Util {

	public static String encodeBase64(String input) {//对string进行Base64的编码，捕获了可能的异常
		String ret = "Base64 Fail";
		try {
			if(null == input)
			{
				ret = null;
			}
			else
			{
				byte[] b = input.getBytes();
				ret = Base64.encodeToString(b, Base64.NO_WRAP);
			}
		} catch (Exception e) {
		}
		return ret;
	}

	public static String decodeBase64(String input) {//对Base64的string进行解码
		if(null == input)
		{
			return null;
		}
		// DEFAULT flags accept line-wrapped input as well as single-line input.
		return new String(Base64.decode(input.getBytes(), Base64.DEFAULT));
	}

}
