/*
 * Keeps two HashMaps in step so a value can be looked up by key and an entry removed by value,
 * with every method synchronized on the instance so both maps change together.
 */
package com.belmevia.sdk.lib.connectivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Simple Bi-directional {@link HashMap}
 * Keys -> Values and Values -> Keys.
 *
 */
public final class BiMap<K, V>
{
	private final Map<K, V> forward = new HashMap<K, V>();
	private final Map<V, K> reverse = new HashMap<V, K>();
	
	/**
	 * Null keys or values are refused with false; when a key already had a value, that old value's
	 * reverse entry is removed before the new pair is recorded.
	 */
	public synchronized boolean put(K key, V value) {
		if(key != null && value != null) {
			V old = forward.put(key, value);
			if(old != null) {
				reverse.remove(old);
			}
			reverse.put(value, key);
			return true;
		}
		else {
			return false;
		}
	}
	
	public synchronized boolean removeByValue(V value) {
		if(value != null) {
			K key = reverse.remove(value);
			if(key != null) {
				forward.remove(key);
				return true;
			}
		}
		return false;
	}
	
	public synchronized V get(K key) {
		return forward.get(key);
	}
}
