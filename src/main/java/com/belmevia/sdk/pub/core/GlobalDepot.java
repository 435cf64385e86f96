/*
 * Process-wide store of objects under UUID keys, backed by a synchronized map; entries stay until
 * removed or cleared.
 */
package com.belmevia.sdk.pub.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GlobalDepot {
	private static Map<UUID, Object> _depot = Collections.synchronizedMap(new HashMap<UUID, Object>());
	
	/**
	 * Generated randomly at class load, so it changes each run and is usable only within the
	 * process.
	 */
	public final static UUID KEY_LAST_PHOTO = UUID.randomUUID();
	
	public static Object remove(UUID key){
		return _depot.remove(key);
	}
	
	public static void clear(){
		_depot.clear();
	}
	
	public static void put(UUID key, Object value){
		_depot.put(key, value);
	}
	
	public static Object get(UUID key){
		return _depot.get(key);
	}
	
	public static UUID put(Object value){
		UUID key = UUID.randomUUID();
		put(key, value);
		return key;
	}
	
}
