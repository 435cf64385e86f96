/*
 * Sends register and unregister requests to the device's push service as explicit service intents,
 * and tells the C2Call server about the id, recording its answer in GcmStatus. Answers from the
 * push service arrive later as broadcasts, so these methods report only whether a request was
 * delivered.
 */
package com.belmevia.sdk.thirdparty.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;

/**
 * Talks to the GCM push service on the device (requests to register or unregister; the answers
 * come back as REGISTRATION broadcasts to GcmBaseReceiver) and to the C2Call server, which
 * learns the registration id through registerAps.
 */
public final class GcmRegistrar {

	public static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
	public static final String ACTION_UNREGISTER = "com.google.android.c2dm.intent.UNREGISTER";

	/**
	 * The package of the device's push service that handles the requests above.
	 */
	static final String PUSH_SERVICE_PACKAGE = "com.google.android.gsf";

	private GcmRegistrar() {
	}

	/**
	 * Asks the push service for a registration id for senderId. Returns whether the request
	 * reached the service; false on a device without it.
	 */
	public static boolean register(Context context, String senderId) {
		Ln.d("fc_gcm", "GcmRegistrar.register() - sender: %s", senderId);
		Intent intent = new Intent(ACTION_REGISTER);
		// Setting the package limits the intent to the push service's package.
		intent.setPackage(PUSH_SERVICE_PACKAGE);
		intent.putExtra("app", appIdentity(context));
		intent.putExtra("sender", senderId);
		return startPushService(context, intent);
	}

	/**
	 * Asks the push service to drop the registration. Returns whether the request reached it.
	 */
	public static boolean unregister(Context context, String token) {
		// The token only goes to the log; the request carries just the app identity.
		Ln.d("fc_gcm", "GcmRegistrar.unregister() - token: %s", token);
		Intent intent = new Intent(ACTION_UNREGISTER);
		intent.setPackage(PUSH_SERVICE_PACKAGE);
		intent.putExtra("app", appIdentity(context));
		return startPushService(context, intent);
	}

	/**
	 * Registers the id with the C2Call server and records whether that succeeded.
	 */
	public static boolean storeRegistration(Context context, String regId) {
		boolean success = C2CallServiceMediator.getInstance().registerAps(1, 0, regId);
		// Stored even on failure, so ConnectivityMonitor registers the id again on its next run.
		GcmStatus.setRegistered(context, success);
		Ln.d("fc_gcm", "GcmRegistrar.storeRegistration() - success: %b", success);
		return success;
	}

	/**
	 * Removes the id from the C2Call server; the registration counts as gone either way.
	 */
	public static void clearRegistration(Context context, String regId) {
		boolean success = C2CallServiceMediator.getInstance().unregisterAps(regId);
		// False whether or not the server call worked, so a later ConnectivityMonitor run
		// registers any id the device still holds.
		GcmStatus.setRegistered(context, false);
		Ln.d("fc_gcm", "GcmRegistrar.clearRegistration() - success: %b", success);
	}

	/**
	 * The push service identifies the app by a PendingIntent of it.
	 */
	private static PendingIntent appIdentity(Context context) {
		return PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
	}

	private static boolean startPushService(Context context, Intent intent) {
		try {
			// startService returns null when no service matches; an exception, such as a refused
			// start, also counts as not reached.
			return context.startService(intent) != null;
		} catch (Exception e) {
			Ln.w("fc_gcm", "* * * Warning: GcmRegistrar - push service not reachable: %s", e);
			return false;
		}
	}
}
