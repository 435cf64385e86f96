package com.belmevia.sdk.thirdparty.h;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.thirdparty.gcm.GcmStatus;

/**
 * Push reachability, read by AndroidSipHandler for the REGISTER's offline status (9 = reachable
 * by push).
 */
public final class e {

	private static final e instance = new e();

	public static e a() {
		return instance;
	}

	private e() {
	}

	/**
	 * True when the device's push registration is known to the server.
	 */
	public boolean b() {
		try {
			return GcmStatus.isRegistered(C2CallSdk.context());
		} catch (IllegalStateException ex) {
			// SDK not initialised yet
			return false;
		}
	}
}
