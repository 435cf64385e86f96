/*
 * Process-wide registry of named string sets. add puts a value into the set for a name and creates
 * that set on first use, while contains tests membership. Both methods synchronize on the
 * singleton.
 */
package com.belmevia.sdk.lib.transfer.registry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class StringSetRegistry {
	private final static StringSetRegistry instance = new StringSetRegistry();
	private final Map<String, Set<String>> sets = new HashMap<String, Set<String>>();
	
	public final static StringSetRegistry getInstance() {
		return instance;
	}
	
	public final synchronized void add(String name, String value) {
		// A null name is ignored here and reports false in contains.
		if(name == null) {
			return;
		}
		
		Set<String> set = sets.get(name);
		if(set == null) {
			set = new HashSet<String>();
			sets.put(name, set);
		}
		// Adding a value that is already present leaves a single copy, and a null value is stored
		// like any other.
		set.add(value);
	}
	
	/**
	 * Synchronized, like add, so a read never runs at the same time as an insert.
	 */
	public final synchronized boolean contains(String name, String value) {
		if(name == null) {
			return false;
		}
		Set<String> set = sets.get(name);
		if(set != null) {
			return set.contains(value);
		}
		return false;
	}
}
