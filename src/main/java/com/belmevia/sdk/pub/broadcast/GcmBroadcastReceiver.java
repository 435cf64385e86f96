/*
 * Points the base GCM receiver at the intent service, given by its fully qualified class name as a
 * string.
 */
package com.belmevia.sdk.pub.broadcast;

import android.content.Context;

import com.belmevia.sdk.thirdparty.gcm.GcmBaseReceiver;

public class GcmBroadcastReceiver extends GcmBaseReceiver {
	
	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return "com.belmevia.sdk.pub.services.intentservices.GcmIntentService";
	}
    
}
