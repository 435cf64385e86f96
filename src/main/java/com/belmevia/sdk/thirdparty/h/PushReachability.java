/*
 * Singleton answering whether the push registration is confirmed with the server, by reading
 * GcmStatus through the SDK's context.
 */
package com.belmevia.sdk.thirdparty.h;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.thirdparty.gcm.GcmStatus;

/**
 * Push reachability, read by AndroidSipHandler for the REGISTER's offline status (9 = reachable
 * by push).
 */
public final class PushReachability {

	private static final PushReachability instance = new PushReachability();

	public static PushReachability instance() {
		return instance;
	}

	private PushReachability() {
	}

	/**
	 * True when the device's push registration is known to the server.
	 */
	public boolean isReachable() {
		try {
			// An IllegalStateException from the lookup reads as not reachable, so callers always
			// get a plain boolean.
			return GcmStatus.isRegistered(C2CallSdk.context());
		} catch (IllegalStateException ex) {
			// SDK not initialised yet
			return false;
		}
	}
}
