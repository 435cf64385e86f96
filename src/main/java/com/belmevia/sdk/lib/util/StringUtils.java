/*
 * String helpers for null handling, emptiness checks, hex encoding, simple phone and digit checks,
 * and UUID text.
 */
package com.belmevia.sdk.lib.util;

import java.util.UUID;

public final class StringUtils {
	public static String toStringOrEmpty(final Object o){
		return o == null ? "" : o.toString();
	}
	
	

	/**
	 * Text for a log line: "null" for null, else the value.
	 */
	public static String toLogString(final Object o){
		return String.valueOf(o);
	}

	public static String nullToEmpty(String value) {
		return value == null ? "" : value;
	}

	public static String shorten(String text, int len) {
		// Texts over 35 chars become their first 32 plus "...", exactly 35 chars; a null text
		// throws.
		if (text.length() > 35) {
			StringBuilder sb = new StringBuilder(35);
			sb.append(text.substring(0, 32)).append("...");
			text = sb.toString();
		}

		return text;
	}

	public static boolean isEmpty(final String s) {
		return s == null || s.length() == 0;
	}
	
	public static boolean anyEmpty(final String first, final String... other) {
		// True if first or any later value is null or empty; with no later values, only first is
		// checked.
		boolean empty = isEmpty(first);
		String values[] = other;
		for (String value : values) {
			if (isEmpty(value)) {
				empty = true;
				break;
			}
		}
		
		return empty;
	}

	public static String toHex(final byte[] in) {
		StringBuilder sb = new StringBuilder(2 * in.length);
		for (byte b : in) {
			// High nibble first, in lowercase: byte 0xAB gives "ab" and -1 gives "ff".
			sb.append(Character.forDigit((b & 0xff) >> 4, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
	
	public static boolean isPhoneNumber(final String number) {
		// Checks only for a leading '+' and a trailing ASCII digit, so "+1a2" passes.
		boolean retVal = !isEmpty(number) && number.charAt(0) == '+'
				&& (number.charAt(number.length() - 1) >= '0' && number.charAt(number.length() - 1) <= '9');
		return retVal;
	}
	public static boolean equalsNullSafe(final String string1, final String string2) {
		boolean b = true;
		// Same reference, including both null, is equal; exactly one null is unequal.
		if (string1 != string2) {
			if (string1 == null || string2 == null) {
				b = string1 == null && string2 == null;
			} else {
				b = string1.equals(string2);
			}
		}
		return b;
	}
	
	public static boolean isNumeric(final String s) {
		boolean retVal = false;
		
		if (!isEmpty(s)) {
			for (int i = 0; i < s.length(); i++) {
				char ch = s.charAt(i);
				// Only ASCII '0' to '9' count, and null or empty input gives false.
				if (ch >= '0' && ch <= '9') {
					retVal = true;
				} else {
					retVal = false;
					break;
				}
			}
		}
		return retVal;
	}
	
	public static String randomUuid(){
		String uuid = UUID.randomUUID().toString();
		// Dropping the four hyphens leaves 32 hex characters.
		uuid = uuid.replace("-", "");
		return uuid;
	}
}
