/*
 * Static pass-through to GcmRegistrar.unregister; the regId only reaches the log, since the
 * unregister request carries no id.
 */
package com.belmevia.sdk.thirdparty.h;

import android.content.Context;

import com.belmevia.sdk.thirdparty.gcm.GcmRegistrar;

/**
 * Push unregistration used at logout (SCCoreFacade).
 */
public final class PushUnregistration {

	private PushUnregistration() {
	}

	/**
	 * Asks the push service to drop the registration; true when the request reached it.
	 */
	public static boolean unregister(Context context, String regId) {
		return GcmRegistrar.unregister(context, regId);
	}
}
