/*
 * Singleton map of named integer settings. storeValue writes each value into its own map and into
 * IntegerMap, then notifies observers with a ChangeEvent.
 */
package com.belmevia.sdk.lib.settings;

import com.belmevia.sdk.lib.mediainfo.IntegerMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public final class ValueStore extends Observable {
	private final Map<String, Integer> values = new HashMap<String, Integer>();

	private final static ValueStore instance = new ValueStore();

	private ValueStore()
	{
		
	}
	
	public final static ValueStore getInstance()
	{
		return instance;
	}
	
	public final boolean storeValue(String key, Integer value)
	{
		// A null key or value is ignored, and observers are not notified.
		if(key != null && value != null) {
			this.values.put(key, value);
			IntegerMap.getInstance().putValue(key, value);
			// Observable only delivers notifyObservers after setChanged has been called.
			setChanged();
			notifyObservers(new ChangeEvent(key, value));
		}
		
		return false;
	}
	
	/**
	 * Carries the changed name and the value unboxed to int.
	 */
	public final static class ChangeEvent
	{
		public String name;
		public int value;
		
		public ChangeEvent(String name, int value) {
			this.name = name;
			this.value = value;
		}
	}
		
}
