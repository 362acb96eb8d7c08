/*
 * Hex-encodes the MD5 digest of a string's UTF-8 bytes.
 */
package com.garletor.common.util;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * 32位小写十六进制摘要，出错时返回空串
	 */
	public static String getMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking turns the signed byte into 0–255, and %02x pads to two digits, so 0x0a
				// prints as 0a and the digest is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
