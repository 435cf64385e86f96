/*
 * Static helpers that query the Android Wi-Fi and connectivity services; most catch any exception
 * and fall back to a default such as INVALID, null or false. ensureWifiConnected ties them
 * together: it takes wake locks, checks Wi-Fi, and if it is down asks for a reconnect. It then
 * blocks on the shared download lock until another component sets it true, giving up after 35
 * seconds.
 */
package com.belmevia.sdk.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.concurrent.TimeUnit;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.service.TransferLocks;

public final class NetworkUtils{

	public static SupplicantState getSupplicantState(Context ctx) {
		SupplicantState retVal = SupplicantState.INVALID;
		try {
			WifiManager mWifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
			if(wifiInfo != null) {
				retVal = wifiInfo.getSupplicantState();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return retVal;

	}

	public static String getWifiSsid(Context ctx) {
		String retVal = null;
		try {
			WifiManager mWifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
			if(wifiInfo != null) {
				retVal = wifiInfo.getSSID();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return retVal;

	}

	private static boolean reconnectWifi(Context ctx){
		boolean retVal = false;
		try {
			WifiManager mWifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			retVal=mWifiManager.reconnect();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return retVal;
	}

	private static boolean isWifiConnected(Context ctx) {
		boolean retVal = false;
		try {
			ConnectivityManager conMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netWifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// If no Wi-Fi NetworkInfo is returned, the call on null throws and the catch turns it
			// into false.
			retVal=netWifi.isConnected();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return retVal;
	}

	public static boolean isNetworkConnected(Context ctx) {
		boolean bRetVal = false;
		try {
			ConnectivityManager connManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connManager.getActiveNetworkInfo();
			if(info != null) {
				// Only the CONNECTED detailed state counts; connecting or suspended states yield
				// false.
				bRetVal = info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bRetVal;
	}

	public static boolean isSameNetwork(Context ctx, NetworkInfo currInfo) {

		boolean bRetVal = false;

		if(currInfo == null) {
			bRetVal = false;
		}
		else {
			ConnectivityManager connManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeInfo = connManager.getActiveNetworkInfo();

			if(activeInfo == null) {
				bRetVal = false;
			}
			else {
				// Networks match on type and subtype alone, so two different access points with
				// the same type and subtype compare equal.
				if(currInfo.getType() == activeInfo.getType() &&
						currInfo.getSubtype() == activeInfo.getSubtype()){
					bRetVal = true;
				}
			}
		}

		return bRetVal;
	}

	public static NetworkInfo getActiveNetwork(Context ctx){

		ConnectivityManager connManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connManager.getActiveNetworkInfo();
		return activeInfo;
	}

	public static boolean ensureWifiConnected(Context ctx) {
		boolean bRetVal = false;

		try {
			// Keeps Wi-Fi and the CPU awake while waiting; the partial lock expires on its own
			// after 120 seconds.
			WakeLockManager.getInstance().acquireWifi();
			WakeLockManager.getInstance().acquirePartialTimed(TimeUnit.SECONDS.toMillis(120));

			SupplicantState state = getSupplicantState(ctx);
			boolean connected = isWifiConnected(ctx);
			Ln.d("fc_c2dm", "\tWIFI: %s / %s", state, connected);

			if(!connected) {
				Ln.d("fc_c2dm", "\tWIFI: reconnecting...");
				// The lock is reset to false before reconnecting, so the wait below succeeds only
				// when it is set true again after this point.
				TransferLocks.getInstance().getDownloadLock().setValue(false);
				boolean reconnected = reconnectWifi(ctx);
				Ln.d("fc_c2dm", "\tWIFI: reconnecting... - done. Result: %b", reconnected);
				if(reconnected) {
					Ln.d("fc_c2dm", "\tWIFI: waiting for status change....");
					// Blocks for up to 35 seconds; false means no status change arrived in time,
					// and the method reports failure.
					boolean value = TransferLocks.getInstance().getDownloadLock().waitUntilTrue(TimeUnit.SECONDS.toMillis(35));
					if(!value){
						Ln.e("fc_c2dm", "\tWIFI: Failed - Status change receiver was not called");
						return false;
					}
					else {
						// Pauses one second after the status change before reporting success.
						Thread.sleep(1000L);
						Ln.d("fc_c2dm", "\tWIFI: waiting for status change.... - done");
					}

				}
			}
			// Reached unless the wait timed out or an exception was thrown.
			bRetVal = true;

		} catch (Exception e) {
			e.printStackTrace();
		} 

		return bRetVal;
	}

}
