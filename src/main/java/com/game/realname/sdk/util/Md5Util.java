/*
 * Computes MD5 digests as 32-character lowercase hex. Any encoding or digest failure gives an
 * empty string instead of an exception.
 */
package com.game.realname.sdk.util;

import java.security.MessageDigest;

public class Md5Util {
	private Md5Util() {
	}

	/** UTF-8 字节的 MD5，小写十六进制 */
	public static String md5(String str) {
		try {
			// A null string throws inside the try block and so also gives an empty string.
			return md5(str.getBytes("UTF-8"));
		} catch (Exception e) {
			return "";
		}
	}

	public static String md5(byte[] bytes) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
				// Masking with 0xff keeps negative bytes to two digits, so -1 prints as ff rather
				// than a sign-extended value.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
