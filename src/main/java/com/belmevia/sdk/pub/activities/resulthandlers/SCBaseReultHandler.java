/*
 * Base of the result handlers. It resolves which Activity to use when a result may belong to an
 * activity or to a fragment, and it sends follow-up starts through SCStartControl.
 */
package com.belmevia.sdk.pub.activities.resulthandlers;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.belmevia.sdk.pub.core.SCStartControl;

/**
 * Shared helpers of the activity result handlers: a result may arrive at an activity or at a
 * fragment, and follow-up screens are started from the same one so their results come back there.
 */
public abstract class SCBaseReultHandler {

	/**
	 * The fragment's activity when a fragment is given, otherwise the activity.
	 */
	protected Activity getContext(Activity activity, Fragment fragment) {
		// A non-null fragment wins even when an activity is also passed, so callers may pass both.
		return fragment != null ? fragment.getActivity() : activity;
	}

	protected void startActivityForResult(Activity activity, Fragment fragment, Intent intent, int requestCode) {
		SCStartControl.startActivityForResult(activity, fragment, intent, requestCode);
	}
}
