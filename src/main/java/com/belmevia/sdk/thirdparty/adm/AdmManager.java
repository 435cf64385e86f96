/*
 * Checks once whether the ADM library is present, then on a supporting device either starts ADM
 * registration or passes an existing registration id to the server. The singleton keeps the cached
 * lookup between calls.
 */
package com.belmevia.sdk.thirdparty.adm;

import android.content.Context;

import com.amazon.device.messaging.ADM;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;

/**
 * Registers the device with Amazon Device Messaging. AdmService receives the registration id and
 * the messages; an id that already exists is registered with the server here.
 */
public final class AdmManager {

	private static final AdmManager instance = new AdmManager();

	/**
	 * Cached result of the class lookup; null means not yet checked.
	 */
	private Boolean available = null;

	public static AdmManager getInstance() {
		return instance;
	}

	private AdmManager() {
	}

	/**
	 * True when the ADM library is on the class path.
	 */
	public final boolean isAvailable() {
		if (available != null)
			return available;

		// Class.forName throws when the class is missing; catching Throwable also covers linkage
		// errors, and either way false is cached.
		try {
			available = Class.forName("com.amazon.device.messaging.ADM") != null;
		} catch (Throwable t) {
			available = false;
		}
		Ln.d("fc_tmp", "AdmManager.isAvailable() - %b", available);
		return available;
	}

	/**
	 * Returns false when the device does not support ADM. Without a registration id the
	 * registration is started and its result arrives in AdmService.onRegistered().
	 */
	public final boolean register(Context ctx) {
		// Checked first, since constructing ADM without the library on the class path would fail.
		if (!isAvailable())
			return false;

		ADM adm = new ADM(ctx);
		if (!adm.isSupported()) {
			Ln.d("fc_tmp", "AdmManager.register() - ADM is not supported on this device");
			return false;
		}

		String regId = adm.getRegistrationId();
		Ln.d("fc_tmp", "AdmManager.register() - regId: %s", regId);
		if (regId == null) {
			adm.startRegister();
		} else {
			C2CallServiceMediator.getInstance().registerAps(1, 0, regId);
		}
		// True means registration was started or the id was sent, not that it succeeded.
		return true;
	}
}
