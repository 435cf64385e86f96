/*
 * Shared Random returning ints in [0, n); n must be positive or nextInt throws.
 */
package com.belmevia.sdk.lib.connectivity;

import java.util.Random;

public final class RandomUtils {
	private static Random random = new Random();
	
	public static int nextInt(int n) {
		return random.nextInt(n);
	}
}
