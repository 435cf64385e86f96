/*
 * Passes every broadcast it receives, unchanged, to a ReferrerReceiver held by this instance,
 * which handles the install referrer.
 */
package com.belmevia.sdk.pub.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belmevia.sdk.thirdparty.referrer.ReferrerReceiver;

public class FcInstallReceiver extends BroadcastReceiver {

	private ReferrerReceiver _mdotm = new ReferrerReceiver();
	
	public FcInstallReceiver() {
		super();
	}
	
    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    	_mdotm.onReceive(context, intent);

    }
}
