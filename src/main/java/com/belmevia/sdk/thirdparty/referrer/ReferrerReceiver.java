package com.belmevia.sdk.thirdparty.referrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.net.URLEncoder;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Receives the install referrer broadcast and sends the referrer, this class's package name and
 * the telephony device id to the ad receiver endpoint.
 */
public final class ReferrerReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		// This value remains only if reading the extra throws; a missing extra becomes
		// "null_referrer_found".
		String referrer = "exception_found_retrieving_referrer";
		try {
			referrer = intent.getStringExtra("referrer");
			if(referrer == null)
				referrer = "null_referrer_found";
		} catch(Exception ex){

		}

		String deviceid = null;
		try{
			deviceid = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch(SecurityException ex){
			// From Android 10 on, an app that targets it gets this instead of the device id.
		}
		if(deviceid == null)
			deviceid = "null_deviceid_found";

		String pack = this.getClass().getPackage() == null ? "null_package" : this.getClass().getPackage().getName();

		final String url = "http://ads.mdotm.com/ads/receiver.php" + "?referrer=" + URLEncoder.encode(referrer) + "&package=" + URLEncoder.encode(pack) + "&deviceid=" + URLEncoder.encode(deviceid);
		// onReceive runs on the main thread, so the request goes out on a thread of its own; any
		// failure of the request is ignored.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(url);
					httpClient.execute(httpGet);
				} catch(Exception ex){

				}
			}
		}).start();
	}
}
