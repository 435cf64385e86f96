/*
 * Size-bounded map: a LinkedHashMap in insertion order that drops its oldest entry whenever an
 * insertion pushes the size above the limit given at construction.
 */
package com.belmevia.sdk.pub.storage;

import java.util.LinkedHashMap;
import java.util.Map;

public class Cache<K, V> extends LinkedHashMap<K, V> {
	private static final long serialVersionUID = 1L;
	private final int _cacheSize;
	
	public Cache(int cacheSize){
		super(cacheSize);
		_cacheSize = cacheSize;
	}
	
    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
    	// For example, with a limit of 20 the 21st key put evicts the first key inserted; reads do
    	// not reorder entries.
    	return size() > _cacheSize;
    }
    
    public int getCacheSize(){
    	return _cacheSize;
    }
}
