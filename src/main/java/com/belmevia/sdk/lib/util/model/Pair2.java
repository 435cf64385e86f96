/*
 * Mutable generic pair with public fields, printed as [first, second], where a null field prints
 * as null.
 */
package com.belmevia.sdk.lib.util.model;

public final class Pair2<K, V> {
	public K first;
	public V second;
	
	public Pair2(K first, V second) {
		this.first = first;
		this.second = second;
	}
	
	@Override
	public final String toString() {
		return "[" + this.first + ", " + this.second + "]";
	}
}
