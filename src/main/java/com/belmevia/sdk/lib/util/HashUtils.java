/*
 * Produces the hex-encoded MD5 digest of a string's bytes in the platform default charset; empty
 * input or a missing MD5 provider yields null.
 */
package com.belmevia.sdk.lib.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {

	public static String md5(String text){
		String hash = null;
		if(!StringUtils.isEmpty(text))
		{
			MessageDigest md = null;
			try {
				md = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				return hash;
			}
			md.reset();
			md.update(text.getBytes());
			byte[] digest = md.digest();
			hash = StringUtils.toHex(digest);			
		}
		
		return hash;
	}
}
