/*
 * Shares one static, mutable set of strings, returned from getInstance to every caller.
 */
package com.belmevia.sdk.lib.selection;

import java.util.HashSet;

public final class SingletonStringSet extends HashSet<String> {
	static private SingletonStringSet instance = new SingletonStringSet();

	public static SingletonStringSet getInstance() {
		return instance;
	}
}
