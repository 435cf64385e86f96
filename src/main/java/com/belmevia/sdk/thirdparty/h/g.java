package com.belmevia.sdk.thirdparty.h;

import java.util.HashMap;
import java.util.Map;

/**
 * Caller names from incoming-call pushes, by the caller's user id (SCPushHandler.onIncomingCall).
 */
public final class g {

	private static final g instance = new g();

	private final Map<String, String> names = new HashMap<String, String>();

	public static g a() {
		return instance;
	}

	private g() {
	}

	public synchronized String put(String userId, String name) {
		return names.put(userId, name);
	}
}
