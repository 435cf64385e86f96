/*
 * Stores, reads and removes one string in a private preferences file, which GcmStatus shares
 * through prefs().
 */
package com.belmevia.sdk.thirdparty.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import com.belmevia.sdk.lib.util.StringUtils;

/**
 * Keeps the GCM registration id the push service gave this device, in the app's own preferences
 * file "sc_gcm".
 */
public final class GcmTokenStore {

	static final String PREFS_NAME = "sc_gcm";
	private static final String KEY_REGISTRATION_ID = "sc_gcm_registration_id";

	private GcmTokenStore() {
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns null when the device holds no registration id.
	 */
	public static String getRegistrationId(Context context) {
		String regId = prefs(context).getString(KEY_REGISTRATION_ID, null);
		// A stored empty string counts as no id, so callers only need to check for null.
		return StringUtils.isEmpty(regId) ? null : regId;
	}

	static void setRegistrationId(Context context, String regId) {
		// Package-private; in the code here GcmBaseService writes it when the push service
		// answers.
		prefs(context).edit().putString(KEY_REGISTRATION_ID, regId).commit();
	}

	static void clearRegistrationId(Context context) {
		prefs(context).edit().remove(KEY_REGISTRATION_ID).commit();
	}
}
