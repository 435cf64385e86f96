/*
 * A single shared instance is registered and unregistered at runtime against the SDK context.
 * Connectivity broadcasts are copied and redirected to a service, and Wi-Fi network state
 * broadcasts are only logged. A private helper can stop the native RTP session and hang up when
 * the network drops during a call.
 */
package com.belmevia.sdk.pub.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiManager;

import com.belmevia.lib.android.nativertp.core.NativeRtpContext;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.sip.AndroidSipHandler;
import com.belmevia.sdk.lib.sip.SipMediator;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.services.intentservices.ConnectivityChangedService;

/**
 * ConnectivityReceiver
 * Listens for connectivity change events and hands them over to the
 * ConnectivityChangedService.
 * 
 * <br/>
 * Filter:
 * <br/>
 * <ul>
 * <li>android.net.conn.CONNECTIVITY_CHANGE
 * </ul>
 *
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	/**
	 * Eagerly created singleton; register and unregister must use this same object, because
	 * unregisterReceiver matches by receiver instance.
	 */
	private final static ConnectivityReceiver __instance = new ConnectivityReceiver();
	
	public final static ConnectivityReceiver instance() {
		return __instance;
	}

	public void register() {
		try {
			Ln.d("fc_onlinestatus", "+++++ ConnectivityReceiver.register()");
			// Any exception from getting the context or registering is swallowed without a log
			// entry, so a failed registration is silent.
			C2CallSdk.instance().getContext().registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		} catch (Exception e) {
		}
	}
	
	public void unregister() {
		try {
			Ln.d("fc_onlinestatus", "----- ConnectivityReceiver.unregister()");
			// Android throws IllegalArgumentException when unregistering a receiver that is not
			// registered; here it is caught and its stack trace printed.
			C2CallSdk.instance().getContext().unregisterReceiver(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Ln.d("fc_onlinestatus", "***** onReceive() - %s", intent.getAction());
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			// The copy keeps the broadcast's action and extras, such as the network info, while
			// setClass retargets it at the service.
			Intent intentChanged = new Intent(intent);
			intentChanged.setClass(context, ConnectivityChangedService.class);
			context.startService(intentChanged);
			
		} else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			// Wi-Fi state changes are only logged, showing the detailed state or the text null
			// when the extra is absent.
			NetworkInfo fInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			Object info = fInfo == null ? "null" : fInfo.getDetailedState();
			Ln.d("fc_onlinestatus", "--- Wifi Event - %s", info);
		}
		Ln.d("fc_onlinestatus", "***** onReceive() done. - %s", intent.getAction());
	}


	/**
	 * Looks up the SIP handler first, because the native RTP context to stop comes from it.
	 */
	private void handleRunningCall(NetworkInfo info) {
		Ln.d("fc_onlinestatus", "ConnectivityReceiver.handleRunningCall()");
		AndroidSipHandler sipHandler = (AndroidSipHandler) SipMediator.getSipHandler();
		if(sipHandler == null) {
			Ln.d("fc_onlinestatus", "ConnectivityReceiver.stopRunningCall() - SipHandler is null");
			return;
		}
		
		// Acts only when the reported network is fully disconnected and a call is running; any
		// other state, a null info or no core facade leaves the call alone.
		if (info != null && info.getDetailedState() == DetailedState.DISCONNECTED
		    && SCCoreFacade.instance() != null && SCCoreFacade.instance().isCallRunning()) {
			try {
				NativeRtpContext nativeRtpCtx = sipHandler.getNativeRtpContext();
				Ln.d("fc_onlinestatus", "ConnectivityReceiver.stopRunningCall()  - stopping native RtpSession...");
				// The media session is stopped before the hangup is requested; an exception in
				// either step is printed and the method returns normally.
				nativeRtpCtx.stopSession();
				Ln.d("fc_onlinestatus", "ConnectivityReceiver.stopRunningCall()  - stopping native RtpSession... - done.");
				C2CallServiceMediator.getInstance().hangup();
				Ln.d("fc_onlinestatus", "ConnectivityReceiver.stopRunningCall()  - hangup thread started.");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

}
