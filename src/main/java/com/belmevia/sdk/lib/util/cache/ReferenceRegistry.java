/*
 * Static registry that hands out a random UUID for an object and keeps the object behind a
 * SoftReference, so it can be reclaimed under memory pressure.
 */
package com.belmevia.sdk.lib.util.cache;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.UUID;

public final class ReferenceRegistry {
	private static HashMap<UUID, SoftReference<Object>> registry = new HashMap<UUID, SoftReference<Object>>();

	/**
	 * Returns null for an unknown id. A known id may return a reference whose get() is null once
	 * the object has been collected.
	 */
	public static SoftReference<Object> get(UUID id) {
		return registry.get(id);
	}
	
	public static UUID register(Object item) {
		UUID result = UUID.randomUUID();
		registry.put(result, new SoftReference<Object>(item));
		return result;
	}
}
