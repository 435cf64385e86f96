/*
 * STAND-IN for Amazon Device Messaging's service base class
 * (com.amazon.device.messaging.ADMMessageHandlerBase). It sorts each intent ADMMessageReceiver hands
 * it: a "registration_id" extra is a registration, "unregistered" an unregistration, "error" a
 * registration error, anything else a message.
 */
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

public abstract class ADMMessageHandlerBase extends IntentService {

	protected ADMMessageHandlerBase(String className) {
		super(className);
	}

	protected abstract void onRegistered(String registrationId);

	protected abstract void onUnregistered(String registrationId);

	protected abstract void onRegistrationError(String errorId);

	protected abstract void onMessage(Intent intent);

	@Override
	protected final void onHandleIntent(Intent intent) {
		if (intent == null)
			return;

		if (intent.hasExtra("registration_id")) {
			onRegistered(intent.getStringExtra("registration_id"));
		} else if (intent.hasExtra("unregistered")) {
			onUnregistered(intent.getStringExtra("unregistered"));
		} else if (intent.hasExtra("error")) {
			onRegistrationError(intent.getStringExtra("error"));
		} else {
			onMessage(intent);
		}
	}
}
