/*
 * Static helper that gives the text of an object for log output and never returns null.
 */
package com.belmevia.lib.androidlog;

/**
 * String helpers for the log calls.
 */
public final class Strings {

	private Strings() {
	}

	/**
	 * The text of a log message object; null gives "".
	 */
	public static String toString(Object o) {
		return o == null ? "" : o.toString();
	}
}
