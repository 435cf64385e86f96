/*
 * Rounds a value up to a power of two, and clamps an int into an inclusive range.
 */
package com.belmevia.sdk.lib.util;

public final class MathUtils {

	/**
	 * Values below 2 give 1; otherwise the result doubles from 1 until it reaches the value, so 5
	 * gives 8 and 8 gives 8.
	 */
	public static long nextPowerOfTwo(long value){
		int power = 1;
		
		if(value < 2)
			return power;
		
		while(power < value){
			power = power << 1;
		}
		
		return power;
	}
	

	/**
	 * Checks min before max, so if min exceeds max a value below min returns min.
	 */
	public static int clamp(int value, int min, int max){
		if(value < min)
			return min;
		
		if(value > max)
			return max;
		
		return value;
	}
}
