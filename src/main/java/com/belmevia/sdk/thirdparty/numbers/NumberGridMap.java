/*
 * Holds one shared map behind a static getter; callers read and write it directly.
 */
package com.belmevia.sdk.thirdparty.numbers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide map from a user id to the number (or name) known for it, consulted when an id
 * belongs to no friend.
 */
public final class NumberGridMap {

	/**
	 * ConcurrentHashMap allows use from any thread but rejects null keys and values.
	 */
	private static final Map<String, String> numberMap = new ConcurrentHashMap<String, String>();

	private NumberGridMap() {
	}

	public static Map<String, String> getNumberMap() {
		return numberMap;
	}
}
