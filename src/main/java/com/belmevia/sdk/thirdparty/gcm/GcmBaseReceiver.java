/*
 * Forwards each push broadcast to the app's intent service, so the handling runs there rather than
 * in the receiver.
 */
package com.belmevia.sdk.thirdparty.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belmevia.lib.androidlog.Ln;

/**
 * Receives the push service's broadcasts (REGISTRATION and RECEIVE) and hands each, unchanged, to
 * the app's GcmBaseService named by getGCMIntentServiceClassName().
 */
public class GcmBaseReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		String className = getGCMIntentServiceClassName(context);
		Ln.d("fc_gcm", "GcmBaseReceiver.onReceive() - %s -> %s", intent.getAction(), className);

		// The copy keeps the action and all extras, so the service sees the broadcast as sent;
		// only the target class changes.
		Intent serviceIntent = new Intent(intent);
		serviceIntent.setClassName(context, className);
		context.startService(serviceIntent);

		// A result code only matters for an ordered broadcast.
		if (isOrderedBroadcast()) {
			setResultCode(Activity.RESULT_OK);
		}
	}

	/**
	 * Subclasses override this when their service has another name; the default is the package
	 * name plus ".GcmIntentService".
	 */
	protected String getGCMIntentServiceClassName(Context context) {
		return context.getPackageName() + ".GcmIntentService";
	}
}
