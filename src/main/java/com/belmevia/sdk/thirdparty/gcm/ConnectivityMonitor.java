/*
 * Decides at startup which push step is missing, from the stored registration id and the server
 * flag in GcmStatus, and hands that step to GcmRegistrar.
 */
package com.belmevia.sdk.thirdparty.gcm;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.StringUtils;

/**
 * Keeps the device reachable by push: asks for a GCM registration id when there is none, and
 * registers an existing id with the server when that has not happened yet.
 */
public final class ConnectivityMonitor {

	/**
	 * The GCM sender id (R.string.sc_google_api_project_id), set by register().
	 */
	public static String senderId = null;

	private static final ConnectivityMonitor instance = new ConnectivityMonitor();

	public static ConnectivityMonitor getInstance() {
		return instance;
	}

	private ConnectivityMonitor() {
	}

	public final void register(Context ctx) {
		// Read on every call and kept in the static field even when empty.
		senderId = ctx.getString(R.string.sc_google_api_project_id);
		if (StringUtils.isEmpty(senderId)) {
			Ln.w("fc_gcm", "* * * Warning: ConnectivityMonitor.register() - no sc_google_api_project_id -> no push");
			return;
		}

		// Three cases: with no id the push service is asked, and its answer arrives later by
		// broadcast; an id the server has not confirmed is registered now; otherwise nothing is
		// sent.
		String regId = GcmTokenStore.getRegistrationId(ctx);
		if (regId == null) {
			boolean sent = GcmRegistrar.register(ctx, senderId);
			Ln.d("fc_gcm", "ConnectivityMonitor.register() - registration requested: %b", sent);
		} else if (!GcmStatus.isRegistered(ctx)) {
			GcmRegistrar.storeRegistration(ctx, regId);
		} else {
			Ln.d("fc_gcm", "ConnectivityMonitor.register() - already registered: %s", regId);
		}
	}
}
