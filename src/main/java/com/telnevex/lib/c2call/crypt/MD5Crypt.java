/*
 * Both public methods feed a string to one private helper. The helper digests the string's UTF-8
 * bytes with MD5 and renders the 16-byte result as 32 lowercase hex characters. The two methods
 * differ only in the text they digest.
 */
package com.telnevex.lib.c2call.crypt;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 tokens shared with the server: the caller id token of X-CallerId and the AES key that
 * unlocks the AWS token of the login answer. Both are lowercase hex of an MD5 digest of UTF-8 text.
 */
public class MD5Crypt {

	/**
	 * Token proving that user may show callerId: md5hex(callerId + ":" + user).
	 */
	public static String cryptUserAuth(String callerId, String user) {
		// Argument order matters: callerId comes before the colon, so swapping the arguments
		// yields a different token.
		return md5Hex(callerId + ":" + user);
	}

	/**
	 * AES-128 key (32 hex digits) for the AWS token of a session: md5hex(sessionId).
	 */
	public static String cryptAWSKey(String sessionId) {
		return md5Hex(sessionId);
	}

	private static String md5Hex(String value) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest(value.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Writes the high nibble, then the low one. Masking with 0xF after the shift
				// undoes sign extension of negative bytes, so byte 0xAB gives "ab".
				sb.append(Character.forDigit((b >> 4) & 0xF, 16));
				sb.append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 must be present on every Java platform, so these catches only turn
			// checked exceptions into unchecked ones.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
