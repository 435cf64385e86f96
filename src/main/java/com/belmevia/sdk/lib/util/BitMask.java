/*
 * Tests whether any bit of a given flag is set in a flags value.
 */
package com.belmevia.sdk.lib.util;

public final class BitMask {

	public static boolean hasFlag(int flags, int flag){
		return ((flags & flag) != 0);
	}
}
