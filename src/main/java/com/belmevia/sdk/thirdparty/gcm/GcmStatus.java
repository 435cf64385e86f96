/*
 * Reads and writes one boolean flag in the preferences file that GcmTokenStore opens.
 */
package com.belmevia.sdk.thirdparty.gcm;

import android.content.Context;

/**
 * Whether the current GCM registration id is registered with the C2Call server (CMD_REGISTER_APS).
 */
public final class GcmStatus {

	private static final String KEY_REGISTERED_ON_SERVER = "sc_gcm_registered_on_server";

	private GcmStatus() {
	}

	public static boolean isRegistered(Context context) {
		// False until setRegistered has stored a value.
		return GcmTokenStore.prefs(context).getBoolean(KEY_REGISTERED_ON_SERVER, false);
	}

	static void setRegistered(Context context, boolean registered) {
		// commit writes synchronously, so a read right after sees the new value.
		GcmTokenStore.prefs(context).edit().putBoolean(KEY_REGISTERED_ON_SERVER, registered).commit();
	}
}
