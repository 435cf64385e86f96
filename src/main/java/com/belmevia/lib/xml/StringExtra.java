/*
 * Static string checks and cleanup; both methods accept null without throwing.
 */
package com.belmevia.lib.xml;

/**
 * Small string helpers.
 */
public final class StringExtra {

	private StringExtra() {
	}

	/**
	 * A string of only spaces counts as not empty here, since only the length is checked.
	 */
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Returns the string without leading and trailing whitespace; null gives "".
	 */
	public static String toNiceString(String s) {
		return s == null ? "" : s.trim();
	}
}
