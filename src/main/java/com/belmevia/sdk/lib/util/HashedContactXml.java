/*
 * Builds an XML list of MD5 hashes of lower-cased email addresses, in the form
 * <ADDRESSES><HASH>hex</HASH>...</ADDRESSES>, for one address or for a list. Both builders call
 * appendHashedAddress once per address, and all of them share one static MessageDigest created in
 * the static initializer. If MD5 is unavailable the digest stays null and both builders return
 * null.
 */
package com.belmevia.sdk.lib.util;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;

import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

public final class HashedContactXml {
	private static MessageDigest md5Digest = null;
	private static char[] HEX_DIGITS = new char[16];

	static{
		HEX_DIGITS[0] = '0';
		HEX_DIGITS[1] = '1';
		HEX_DIGITS[2] = '2';
		HEX_DIGITS[3] = '3';
		HEX_DIGITS[4] = '4';
		HEX_DIGITS[5] = '5';
		HEX_DIGITS[6] = '6';
		HEX_DIGITS[7] = '7';
		HEX_DIGITS[8] = '8';
		HEX_DIGITS[9] = '9';
		HEX_DIGITS[10] = 'a';
		HEX_DIGITS[11] = 'b';
		HEX_DIGITS[12] = 'c';
		HEX_DIGITS[13] = 'd';
		HEX_DIGITS[14] = 'e';
		HEX_DIGITS[15] = 'f';
		
		try{
			md5Digest = MessageDigest.getInstance("MD5");
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	public static String getHashedContactXml(Context context, String email){
		String result = null;
		if(context == null || md5Digest == null){
			return result;
		}
		
		try{
			String tag = "fc_tmp";

			Ln.d(tag, "getSingleHashedContactXml()");
			StringBuilder sb = new StringBuilder();
			sb.append("<ADDRESSES").append(">");
			
			appendHashedAddress(sb, email);
			
			sb.append("</ADDRESSES").append(">");
			Ln.d(tag, "getSingleHashedContactXml() - done.\n%s\n-----", sb);
			result = sb.toString();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	public static String getHashedEmailsXml2(List<String> emails) {
		String result = null;
		if(md5Digest == null || emails == null || emails.isEmpty()){
			return result;
		}
		
		try{
			String tag = "fc_tmp";

			Ln.d(tag, "getHashedEmailsXml()");
			StringBuilder sb = new StringBuilder();
			int count = 0;
			sb.append("<ADDRESSES").append(">");
			
			for(String email : emails){
				// Null entries and strings shorter than 4 characters are skipped; if none remain,
				// the result is just "<ADDRESSES></ADDRESSES>".
				if(email != null && email.length() >= 4){
					appendHashedAddress(sb, email);
					count++;
				}
				
			}
			sb.append("</ADDRESSES").append(">");
			Ln.d(tag, "getHashedEmailsXml() - done. Count: %d", count);
			result = sb.toString();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	private static void appendHashedAddress(StringBuilder sb, String address) {
		
		// Lower-cases with the default locale and encodes with the platform default charset.
		// digest() resets the shared digest, so each hash covers only its own address.
		md5Digest.update(address.toLowerCase(Locale.getDefault()).getBytes());
		byte[] hash = md5Digest.digest();
		char[] hexChars = new char[hash.length * 2];
		for (int k = 0; k < hash.length; k++) {
			int v = hash[k] & 0xFF;
			// Masking removes the sign, and each byte becomes two lowercase hex digits: byte 0xAB
			// gives v 171, so 'a' (171/16 = 10) then 'b' (171%16 = 11).
			hexChars[k * 2] = HEX_DIGITS[v / 16];
			hexChars[k * 2 + 1] = HEX_DIGITS[v % 16];
		}
		String hashMD5 = new String(hexChars);
		sb.append("<HASH").append(">");
		sb.append(hashMD5);
		sb.append("</HASH").append(">");
	}	
}
