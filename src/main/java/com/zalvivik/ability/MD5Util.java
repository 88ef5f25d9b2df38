/*
 * Hashes a byte array with MD5 and returns the 16-byte digest as 32 lowercase hex characters, or
 * null if hashing throws.
 */
package com.zalvivik.ability;

import java.security.MessageDigest;

public class MD5Util {
	/**
	 * 字节的MD5值，小写十六进制
	 */
	public static String bytetoString(byte[] bytes) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
			StringBuffer sb = new StringBuffer();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, and %02x pads each
				// byte to two digits, so 0x0a gives 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
