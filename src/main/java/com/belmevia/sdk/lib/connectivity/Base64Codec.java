/*
 * Thin static wrapper over android.util.Base64 decoding, which throws IllegalArgumentException on
 * malformed input.
 */
package com.belmevia.sdk.lib.connectivity;

import android.util.Base64;

/**
 * Base64 decoding; flags as in android.util.Base64 (0 is the default alphabet with padding).
 */
public final class Base64Codec {

	private Base64Codec() {
	}

	public static byte[] decode(byte[] input, int flags) {
		return Base64.decode(input, flags);
	}
}
