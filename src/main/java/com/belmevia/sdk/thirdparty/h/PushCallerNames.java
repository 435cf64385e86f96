/*
 * Singleton map from the caller's user id to the name received with the push.
 */
package com.belmevia.sdk.thirdparty.h;

import java.util.HashMap;
import java.util.Map;

/**
 * Caller names from incoming-call pushes, by the caller's user id (SCPushHandler.onIncomingCall).
 */
public final class PushCallerNames {

	private static final PushCallerNames instance = new PushCallerNames();

	private final Map<String, String> names = new HashMap<String, String>();

	public static PushCallerNames instance() {
		return instance;
	}

	private PushCallerNames() {
	}

	/**
	 * Synchronized because HashMap is not thread-safe; returns the name it replaces, or null, and
	 * a later push overwrites the name.
	 */
	public synchronized String put(String userId, String name) {
		return names.put(userId, name);
	}
}
