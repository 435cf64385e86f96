/*
 * Backed by a HashMap guarded by the instance lock; values are looked up by key and removed by
 * value.
 */
package com.belmevia.sdk.lib.support;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Thread-safe map of keys to registered objects, where an object can be unregistered by itself.
 */
public class Registry<K, V> {
	private final Map<K, V> _entries = new HashMap<K, V>();

	/**
	 * Registers the value under the key, replacing an earlier one; returns true when the key was
	 * not registered before.
	 */
	public synchronized boolean add(K key, V value) {
		// put returns the previous value, so a key that held a null value also reports true.
		return _entries.put(key, value) == null;
	}

	/**
	 * Removes every key the value is registered under; returns true when there was any.
	 */
	public synchronized boolean remove(V value) {
		boolean removed = false;
		// Removal goes through the iterator, so entries can be dropped during the walk; every
		// entry is checked, using equals or a null match.
		for(Iterator<Map.Entry<K, V>> it = _entries.entrySet().iterator(); it.hasNext();) {
			V v = it.next().getValue();
			if(v == null ? value == null : v.equals(value)) {
				it.remove();
				removed = true;
			}
		}
		return removed;
	}

	public synchronized V get(K key) {
		return _entries.get(key);
	}
}
