/*
 * Turns a character array of hex digits into bytes, with the first digit of each pair giving the
 * high nibble.
 */
package com.belmevia.sdk.lib.connectivity;

/**
 * Hexadecimal decoding, two digits a byte.
 */
public final class HexCodec {

	private HexCodec() {
	}

	/**
	 * Throws IllegalArgumentException for an odd number of digits or a character that is no hex
	 * digit.
	 */
	public static byte[] decode(char[] data) {
		if(data.length % 2 != 0) {
			throw new IllegalArgumentException("Odd number of hex digits: " + data.length);
		}
		final byte[] out = new byte[data.length / 2];
		for(int i = 0; i < out.length; i++) {
			// Example: '1','f' gives (1 << 4) | 15 = 0x1F; upper-case and lower-case letters both
			// work.
			out[i] = (byte) ((digit(data[2 * i]) << 4) | digit(data[2 * i + 1]));
		}
		return out;
	}

	private static int digit(char c) {
		final int d = Character.digit(c, 16);
		if(d < 0) {
			throw new IllegalArgumentException("Not a hex digit: " + c);
		}
		return d;
	}
}
