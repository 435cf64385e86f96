/*
 * Hex-encodes message digests of strings and builds MD5 signatures from a username, password and
 * app secret. Both signature methods lowercase the joined "user:password:secret" text before
 * hashing. They return zero-padded hex, or null on any exception. They differ only in the fallback
 * secret used when the app or its secret is null.
 */
package com.belmevia.sdk.lib.connectivity;

import com.belmevia.sdk.core.management.affiliate.data.AffiliateApp;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestUtils {

	/**
	 * Hex digest of the given value; bytes are not zero-padded.
	 */
	public static String digest(String value, String algorithm) {
		if(value == null)
			return null;
		// An unknown algorithm yields this empty string rather than null; null is returned only
		// for a null value.
		String result  = "";
		MessageDigest md5;
	    try {
	      md5 = MessageDigest.getInstance(algorithm);
	      // getBytes uses the platform default charset, so non-ASCII input can hash differently
	      // across platforms.
	      md5.update(value.getBytes());
	      byte[] res = md5.digest();
	      StringBuffer out = new StringBuffer();
	      // Output length varies: bytes {0x0A, 0xFF} give "aff", which cannot be split back into
	      // bytes unambiguously.
	      for (byte b: res) out.append(Integer.toHexString(((int)b)&0xff));
	      result = out.toString();
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    return result;
	}

	public static String md5Signature(String username, String password, AffiliateApp clientApp) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			String source = null;
			if(null != clientApp && null != clientApp.getAppSecret()) {
				source = username + ":" + password + ":" + clientApp.getAppSecret();
			} else {
				// fallback secret when the app has none
				source = username + ":" + password + ":DEFAULT_APP_SECRET";
			}
			// Lowercasing the whole source makes case irrelevant: "Bob:PW:Key" and "bob:pw:key"
			// produce the same signature.
			source = source.toLowerCase();
			byte[] toMD5Bytes = source.getBytes();
			md5.update(toMD5Bytes);
			// toHex pads every byte, so an MD5 result is always 32 characters.
			String md5Value = toHex(md5.digest());
			return md5Value;
		} catch(Exception e) {
			// Any failure returns null, so callers must handle a missing signature.
			return null;
		}
	}
	
	/**
	 * Identical to md5Signature except for the fallback secret.
	 */
	public static String md5SignatureLegacy(String username, String password, AffiliateApp clientApp) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			String source = null;
			if(null != clientApp && null != clientApp.getAppSecret()) {
				source = username + ":" + password + ":" + clientApp.getAppSecret();
			} else {
				// fallback secret when the app has none
				source = username + ":" + password + ":LEGACY_APP_SECRET";
			}
			source = source.toLowerCase();
			byte[] toMD5Bytes = source.getBytes();
			md5.update(toMD5Bytes);
			String md5Value = toHex(md5.digest());
			return md5Value;
		} catch(Exception e) {
			return null;
		}
	}
	
	
	private static String toHex(byte[] buf) {
		int len = buf.length;
		String hexval = "";
		for ( int i = 0; i < len; ++i ) {
			// Masking with 0x00ff maps negative bytes to 0..255: byte -1 gives "ff", and byte 5
			// gives "5", which is padded to "05".
			String tmp = "" + Integer.toHexString( buf[i] & 0x00ff );
			if ( tmp.length() == 1 )
				hexval += "0" + tmp;
			else
				hexval += tmp;
		}
		return hexval;
	}
	
}
