/*
 * Forwards debug, info and error messages unchanged to android.util.Log under the caller's tag,
 * with no filtering or formatting.
 */
package com.telnevex.util;

import android.util.Log;

/**
 * Short logging calls of the SIP and RTP code, written to the Android log.
 */
public class LOG {

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void i(String tag, String message) {
		Log.i(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
