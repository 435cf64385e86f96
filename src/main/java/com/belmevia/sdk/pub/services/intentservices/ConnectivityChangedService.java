/*
 * Reacts to system connectivity broadcasts and turns them into Online or Offline notifications on
 * ConnectivityHandler. The last connected network type is kept in GlobalPrefs under
 * sc_connected_network and shared between invocations. A connect stores it and a disconnect
 * removes it, so a second connect report is suppressed until a disconnect has cleared the key.
 * onConnectivityChanged is synchronized, so concurrent calls on the same instance cannot
 * interleave the read-then-write of that key. Disconnects also raise the sc_connection_dirty flag.
 */
package com.belmevia.sdk.pub.services.intentservices;

import android.app.IntentService;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.lib.service.TransferLocks;
import com.belmevia.sdk.lib.connectivity.ConnectivityHandler;
import com.belmevia.sdk.lib.util.NetworkUtils;
import com.belmevia.sdk.lib.prefs.GlobalPrefs;
import com.belmevia.sdk.pub.common.SCConnectivityStatus;
import com.belmevia.sdk.thirdparty.amazon.AwsErrorCache;

public class ConnectivityChangedService extends IntentService {

    private static String __lastConectedSSID = null;

    public ConnectivityChangedService() {
        this(ConnectivityChangedService.class.getName());
    }

    public ConnectivityChangedService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Ln.d("fc_onlinestatus", "ConnectivityChangedService - onReceive: %s", intent.getAction());
        try {
            // Only CONNECTIVITY_ACTION is acted on; any other action is logged and dropped.
            if (intent.getAction() != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                onConnectivityChanged(intent);

            }
        } catch(Exception exc) {
            // Exceptions raised while handling are printed and swallowed, so they do not propagate
            // out of onHandleIntent.
            exc.printStackTrace();
        }
    }

    private synchronized void onConnectivityChanged(Intent intent) {
        // EXTRA_NO_CONNECTIVITY defaults to false when absent, so the offline branch then depends
        // on the reported state alone.
        boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        // The NetworkInfo extra describes the network the broadcast is about, which need not be
        // the device's active network.
        NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        boolean activeNetwork = NetworkUtils.isSameNetwork(this, networkInfo);
        Ln.d("fc_onlinestatus", "||||||||||||||||||||| ConnectivityChangedService %s / %s / %b |||||||||||||||||||||",
             networkInfo.getType(), networkInfo.getState(), activeNetwork);

        Ln.d("fc_onlinestatus", "\tIntent Extras: %s", intent.getExtras());
        // Offline is decided either by the broadcast's explicit no-connectivity flag or by a
        // DISCONNECTED report while the device has no active network at all. A DISCONNECTED report
        // for one network while another is still active falls to the else branch and, not being
        // CONNECTED, does nothing.
        if(noConnectivity || (networkInfo.getState() == NetworkInfo.State.DISCONNECTED && NetworkUtils.getActiveNetwork(this) == null)) {

            // Only mobile and Wi-Fi networks count; other network types pass through without any
            // notification or change to the stored state.
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE || networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // Read only for the log line; -1 means no network type is recorded.
                int lastNetwork = GlobalPrefs.getInstance().getInt("sc_connected_network", -1);
                Ln.d("fc_onlinestatus", "~~~~~~~~~~~~~~~~~~~ disconnected / %s (last network: %d) ~~~~~~~~~~~~~~~~~~~", networkInfo.getType(),
                     lastNetwork);
                // Removing the key is what re-enables the Online notification, because the connect
                // branch returns early while any type is still stored.
                GlobalPrefs.getInstance().remove("sc_connected_network");
                ConnectivityHandler.getInstance().notifyConnectivityChanged(SCConnectivityStatus.Offline, networkInfo);
                // Marks the connection as dirty in GlobalPrefs for other readers; this method
                // itself never reads the flag.
                GlobalPrefs.getInstance().putBoolean("sc_connection_dirty", true);
                Ln.d("fc_onlinestatus", "ConnectivityChangedService.onConnectivityChanged() - new network connected! -> ---- notify offline");
            }
        }
        else  {
            // Intermediate states such as CONNECTING or SUSPENDED match neither branch and leave
            // the stored state untouched.
            if(networkInfo.getState() == NetworkInfo.State.CONNECTED && (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE || networkInfo.getType() == ConnectivityManager.TYPE_WIFI)) {

                // Ignore the intent while a network is still recorded as connected
                int lastNetwork = GlobalPrefs.getInstance().getInt("sc_connected_network", -1);
                // Example: Wi-Fi (type 1) connects with nothing stored, so lastNetwork is -1 and
                // the code goes on. A later CONNECTED report for mobile (type 0) finds 1 stored
                // and returns here, until a disconnect removes the key.
                if(lastNetwork >= 0) {
                    Ln.d("fc_onlinestatus", "ConnectivityChangedService.onConnectivityChanged() - ignore this intent: %s / %s", networkInfo.getType(),
                         lastNetwork);
                    return;
                }

                Ln.d("fc_onlinestatus", "###################### connected / %s (last network: %d) #####################", networkInfo.getType(),
                     lastNetwork);

                // The type is stored before notifying, so a repeated broadcast arriving afterwards
                // is caught by the check above.
                GlobalPrefs.getInstance().putInt("sc_connected_network", networkInfo.getType());

                if(lastNetwork != networkInfo.getType()) {
                    Ln.d("fc_onlinestatus", "ConnectivityChangedService.onConnectivityChanged() - new network connected! -> ++++ notify online");
                    // The download lock is set and the handler state reset first; only then are
                    // listeners told the network is Online.
                    TransferLocks.getInstance().getDownloadLock().setValue(true);
                    ConnectivityHandler.getInstance().reset();
                    ConnectivityHandler.getInstance().notifyConnectivityChanged(SCConnectivityStatus.Online, networkInfo);
                }
                else {
                    Ln.d("fc_onlinestatus", "ConnectivityChangedService.onConnectivityChanged() - already connectd to this network.");
                }
            }

        }
        Ln.d("fc_onlinestatus", "ConnectivityChangedService.onConnectivityChanged() - done.");
    }

    private void onConnectivityChanged_old(Intent intent) {
        String supplicantState = String.valueOf(NetworkUtils.getSupplicantState(this));
        Ln.d("fc_onlinestatus", "	WIFI: %s", supplicantState);
        AwsErrorCache.instance().clear();

        NetworkInfo curNetInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        boolean failover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
        NetworkInfo otherNetInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
        boolean noConnection = intent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE);
        String otherNetwork = otherNetInfo != null ? otherNetInfo.getTypeName() : "";
        Ln.d("fc_onlinestatus", "	NetInfo: %s", intent.getExtras());

        // DISCONNECTED
        // check the active network in addition to otherNetInfo
        if (NetworkUtils.getActiveNetwork(this) == null && otherNetInfo == null) {
        	Ln.d("fc_onlinestatus", " + + + +  DICSONNECTED (and no other network available)");
        	ConnectivityHandler.getInstance().notifyConnectivityChanged(SCConnectivityStatus.Offline, curNetInfo);
        	__lastConectedSSID = null;
        }
        
        //verify that this is the same network
        else if (!NetworkUtils.isSameNetwork(this, curNetInfo)) {
        	Ln.d("fc_onlinestatus", " - - - this status change is not for active network -> ignore!");
        }
        
        
        // CONNECTED
        else if (curNetInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED && otherNetInfo == null) {

            //do some checks to verify not already connected to this network
            if (isAlreadyConnectedToThisWifi(curNetInfo)) {
                Ln.e("fc_onlinestatus", "* * * Warning: Device seems to be already connected to this network -> ignore this?");
            } else {
                Ln.d("fc_onlinestatus", "+ + + + + CONNECTED");

                TransferLocks.getInstance().getDownloadLock().setValue(true);
                ConnectivityHandler.getInstance().reset();
                
                ConnectivityHandler.getInstance().notifyConnectivityChanged(SCConnectivityStatus.Online, curNetInfo);
                __lastConectedSSID = (curNetInfo.getType() == ConnectivityManager.TYPE_WIFI ? NetworkUtils.getWifiSsid(this) : null);
            }
        } else if (curNetInfo.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED && otherNetInfo == null
                && noConnection) {
            Ln.d("fc_onlinestatus", "+ + + + + DISCONNECTED");

            ConnectivityHandler.getInstance().notifyConnectivityChanged(SCConnectivityStatus.Offline, curNetInfo);
            __lastConectedSSID = null;
        }
    }

    private boolean isAlreadyConnectedToThisWifi(NetworkInfo netInfo) {
        boolean alreadyConnected = false;

        try {
            if (!StringExtra.isNullOrEmpty(__lastConectedSSID)
                    && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                String newSSID = NetworkUtils.getWifiSsid(this);
                if (!StringExtra.isNullOrEmpty(newSSID)) {
                    alreadyConnected = newSSID.equals(__lastConectedSSID);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return alreadyConnected;
    }

}
