/*
 * Holds two strings and exposes android.util.Pair's public fields through first() and second().
 */
package com.belmevia.sdk.pub.util;

import android.util.Pair;

public class StringPair extends Pair<String, String> {

	public StringPair(String first, String second) {
		super(first, second);
	}
	
	public String first() { return first; }
	public String second() { return second; }

}
