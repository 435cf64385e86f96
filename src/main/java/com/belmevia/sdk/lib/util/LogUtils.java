/*
 * Splits a long text into 2048-character slices and logs each one with Ln.d under the same tag, so
 * 5000 characters log as 2048, 2048 and 904.
 */
package com.belmevia.sdk.lib.util;

import com.belmevia.lib.androidlog.Ln;

public final class LogUtils {

	public static void logLong(String tag, String text) {
		final int MAX_SIZE = 2048;
		final int iters = text.length() / MAX_SIZE;
		for (int i = 0; i <= iters; ++i) {
			int start = i * MAX_SIZE;
			int end = (i + 1) * MAX_SIZE;
			if (end > text.length())
				end = text.length();
			Ln.d(tag, text.substring(start, end));
		}
	}

}
