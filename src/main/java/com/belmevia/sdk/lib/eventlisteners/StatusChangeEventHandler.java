/*
 * Turns NotifyStatusChanged events into an Online or Offline value and stores it in a
 * ConnectivityStatusCache supplied from outside, for example through EventRouter.setStatusData.
 * Going offline also sets the sc_connection_dirty preference, which EventRouter clears on a login
 * success.
 */
package com.belmevia.sdk.lib.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.cache.connectivity.ConnectivityStatusCache;
import com.belmevia.sdk.lib.prefs.GlobalPrefs;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.NotifyStatusChangeEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.common.SCConnectivityStatus;

import java.util.Properties;

public class StatusChangeEventHandler extends BaseEventListener {

	private ConnectivityStatusCache statusData;
	
	public StatusChangeEventHandler(EventRouter router) {
		super(router);
	}
	
	/**
	 * Synchronized on this handler, so two status changes cannot interleave the dirty-flag write
	 * and the cache update. Example: details whose status equals STATUS_OFFLINE give Offline and
	 * set the flag; any other status value gives Online.
	 */
	public final synchronized void handleStatusChange(SCEvent event) {
		if(event == null || event.getEventType() != C2CallEventType.NotifyStatusChanged) {
			assert false;
			return;
		}
		// The cache must be set before the first status event; otherwise this throws, and
		// EventRouter.onEvent prints the exception.
		if(statusData == null) {
			throw new IllegalStateException();
		}
        // Online by default, so an event that carries no details is read as online.
        boolean isOnline = true;
        Properties values = ((NotifyStatusChangeEvent) event).getDetails();
        if(values != null) {
	        String status = values.getProperty(NotifyStatusChangeEvent.KEY_STATUS);
	        Ln.d("fc_onlinestatus", "StatusChangeEventListener.isOnline() - %s", status);
	        isOnline = !status.equals(NotifyStatusChangeEvent.STATUS_OFFLINE);

        }
        SCConnectivityStatus cstatus = isOnline ? 
        		SCConnectivityStatus.Online :
        		SCConnectivityStatus.Offline;
       
        Ln.d("fc_onlinestatus", "StatusChangeEventListener.handleEvent() - Online: %b", isOnline);
        // Only the offline case touches the preference; going online leaves it as it is.
        if(!isOnline) {
        	Ln.d("fc_onlinestatus", "StatusChangeEventListener.handleOffline() - Set network dirty");
        	GlobalPrefs.getInstance().putBoolean("sc_connection_dirty", true);
        }
		statusData.setData(cstatus);

	}

	public final void setStatusData(ConnectivityStatusCache statusCache) {
		this.statusData = statusCache;
		
	}

	public final ConnectivityStatusCache getStatusData() {
		return statusData;
	}
	

}
