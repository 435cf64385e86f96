/*
 * STAND-IN for Amazon Device Messaging (com.amazon.device.messaging.ADM), the push service of
 * Amazon devices. This host is no Amazon device: ADM is not supported, no registration id exists,
 * and a registration never completes.
 */
package com.amazon.device.messaging;

import android.content.Context;
import android.util.Log;

public final class ADM {

	private final Context context;

	public ADM(Context context) {
		this.context = context;
	}

	public boolean isSupported() {
		return false;
	}

	public String getRegistrationId() {
		return null;
	}

	public void startRegister() {
		// Only logs here; the real ADM starts an asynchronous registration with its service.
		Log.d("ADM", "startRegister() - no Amazon Device Messaging on this device: " + context.getPackageName());
	}
}
