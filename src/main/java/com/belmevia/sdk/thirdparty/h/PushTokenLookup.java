/*
 * Static pass-through to GcmTokenStore, so code outside the gcm package can read the stored
 * registration id.
 */
package com.belmevia.sdk.thirdparty.h;

import android.content.Context;

import com.belmevia.sdk.thirdparty.gcm.GcmTokenStore;

/**
 * Push token lookup used at logout (SCCoreFacade).
 */
public final class PushTokenLookup {

	private PushTokenLookup() {
	}

	/**
	 * The device's GCM registration id, or null when it has none.
	 */
	public static String getRegistrationId(Context context) {
		return GcmTokenStore.getRegistrationId(context);
	}
}
