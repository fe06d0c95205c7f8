package com.TalveDex.Util;

import java.security.MessageDigest;

public class Md5Util {

	public static String GetMD5Code(String text) {//文本的MD5(字节同Base64Util)，32位小写十六进制
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
