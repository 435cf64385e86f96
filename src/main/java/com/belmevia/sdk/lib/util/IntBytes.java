/*
 * Converts an int to its four bytes in big-endian order, so 0x01020304 becomes {1, 2, 3, 4}.
 */
package com.belmevia.sdk.lib.util;

public final class IntBytes {
	public static byte[] intToBytes(int value){
		final int len = Integer.SIZE / Byte.SIZE;
		byte[] result = new byte[len];
		for(int i = 0; i < len; i++){
			int mask = (0xff << (8 * i));
			mask &= value;
			mask >>>= (8 * i);
			result[len - i - 1] = (byte)mask;
		}
		return result;
	}
}
