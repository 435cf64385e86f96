/*
 * STAND-IN for Flurry's analytics agent (com.flurry.android.FlurryAgent). Flurry's service can't be
 * reached from here: sessions, events and errors are written to the Android log only.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.d(TAG, "session start - key: " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "session end");
	}

	public static void onEvent(String eventId) {
		Log.d(TAG, "event: " + eventId);
	}

	public static void onEvent(String eventId, Map<String, String> parameters) {
		Log.d(TAG, "event: " + eventId + " " + parameters);
	}

	public static void onError(String errorId, String message, String errorClass) {
		Log.d(TAG, "error: " + errorId + " - " + message + " (" + errorClass + ")");
	}
}
