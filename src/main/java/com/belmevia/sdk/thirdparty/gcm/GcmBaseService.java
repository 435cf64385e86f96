/*
 * Runs on the IntentService worker thread and sorts each forwarded intent: registration answers
 * update GcmTokenStore and the shared backoff before calling the subclass hooks, and messages go
 * to onMessage or onDeletedMessages. Subclasses supply the sender id and the four abstract hooks.
 */
package com.belmevia.sdk.thirdparty.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.StringUtils;

/**
 * Handles what GcmBaseReceiver forwards from the push service: registration answers (the id is
 * kept in GcmTokenStore before onRegistered) and messages.
 */
public abstract class GcmBaseService extends IntentService {

	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
	private static final long MIN_BACKOFF = 3000L;
	/**
	 * Waits run 3000, 6000, 12000 and so on up to 192000 ms, then stay at this 300000 ms cap; the
	 * backoff is static, so it carries over between service instances.
	 */
	private static final long MAX_BACKOFF = 5 * 60 * 1000L;

	/**
	 * Wait before the next retry after a recoverable error; doubled on each further error.
	 */
	private static long backoff = MIN_BACKOFF;

	private final String senderId;

	protected GcmBaseService(String senderId) {
		super("GcmBaseService");
		this.senderId = senderId;
	}

	protected abstract void onRegistered(Context context, String regId);

	protected abstract void onUnregistered(Context context, String regId);

	protected abstract void onMessage(Context context, Intent intent);

	public abstract void onError(Context context, String errorId);

	protected void onDeletedMessages(Context context, int total) {
	}

	/**
	 * Returns true to register again after a backoff.
	 */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		if (intent == null)
			return;

		String action = intent.getAction();
		if (ACTION_REGISTRATION.equals(action)) {
			handleRegistration(intent);
		} else if (ACTION_RECEIVE.equals(action)) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				int total = 0;
				try {
					// A missing or non-numeric extra throws here and leaves total at 0, so the
					// hook is still called.
					total = Integer.parseInt(intent.getStringExtra("total_deleted"));
				} catch (Exception e) {
					Ln.w("fc_gcm", "GcmBaseService - malformed total_deleted: %s", intent.getStringExtra("total_deleted"));
				}
				onDeletedMessages(this, total);
			} else {
				onMessage(this, intent);
			}
		} else {
			Ln.w("fc_gcm", "GcmBaseService - unexpected action: %s", action);
		}
	}

	private void handleRegistration(Intent intent) {
		String regId = intent.getStringExtra("registration_id");
		String unregistered = intent.getStringExtra("unregistered");
		String error = intent.getStringExtra("error");
		Ln.d("fc_gcm", "GcmBaseService.handleRegistration() - regId: %s, unregistered: %s, error: %s", regId, unregistered, error);

		if (regId != null) {
			// A successful answer resets the wait, so the next failure starts again at 3 seconds.
			backoff = MIN_BACKOFF;
			// Stored before the hook, so onRegistered can already read the id from GcmTokenStore.
			GcmTokenStore.setRegistrationId(this, regId);
			onRegistered(this, regId);
		} else if (unregistered != null) {
			backoff = MIN_BACKOFF;
			// Read before clearing, so onUnregistered gets the dropped id, or null when none was
			// stored.
			String oldRegId = GcmTokenStore.getRegistrationId(this);
			GcmTokenStore.clearRegistrationId(this);
			onUnregistered(this, oldRegId);
		} else if (ERROR_SERVICE_NOT_AVAILABLE.equals(error)) {
			if (onRecoverableError(this, error)) {
				retryRegistration();
			}
		} else {
			onError(this, error);
		}
	}

	private void retryRegistration() {
		long wait = backoff;
		// The next wait doubles up to MAX_BACKOFF: 3000 is followed by 6000.
		backoff = Math.min(backoff * 2, MAX_BACKOFF);
		Ln.d("fc_gcm", "GcmBaseService - registering again in %d ms", wait);
		try {
			// The sleep blocks this service's worker thread, so later intents wait behind the
			// retry.
			Thread.sleep(wait);
		} catch (InterruptedException e) {
			// An interrupt gives up this retry, while the backoff has already grown.
			return;
		}
		// Falls back to the resource when the subclass passed an empty sender id.
		String sender = StringUtils.isEmpty(senderId) ? getString(R.string.sc_google_api_project_id) : senderId;
		GcmRegistrar.register(this, sender);
	}
}
