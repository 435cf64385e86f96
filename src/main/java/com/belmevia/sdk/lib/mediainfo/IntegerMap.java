/*
 * Process-wide map from string keys to Integer values, built on a raw HashMap.
 */
package com.belmevia.sdk.lib.mediainfo;

import com.belmevia.sdk.lib.util.StringUtils;

import java.util.HashMap;

public final class IntegerMap extends HashMap{
	private static final IntegerMap instance = new IntegerMap();
	
	private IntegerMap(){
		
	}
	@Override
	public Object put(Object key, Object value) {
		// Routing put through putValue casts both arguments, so a non-String key or a non-Integer
		// value throws ClassCastException.
		return putValue((String)key, (Integer)value);
	}
	
	public static IntegerMap getInstance(){
		return instance;
	}
	
	public Integer getValue(final String key){
		// A null or empty key returns null without a lookup.
		return !StringUtils.isEmpty(key) ? (Integer)get(key) : null; 
	} 
	
	public Integer putValue(final String key, final Integer value){
		return (Integer)super.put(key, value); 
	}

}
