/*
 * Singleton that tracks whether the device is online and passes each accepted change to registered
 * listeners, the service mediator and a sticky event bus post. start() squares the network type
 * stored in GlobalPrefs under "sc_connected_network" with the active network. If the
 * "sc_connection_dirty" flag is set (default true), it then pushes the derived status through
 * notifyConnectivityChanged. That method is synchronized and shares the listener set and status
 * field with addListener and removeListener. The very first notification is always swallowed and
 * forces status to Online, so a first start() never reaches listeners.
 */
package com.belmevia.sdk.lib.connectivity;

import android.net.NetworkInfo;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.prefs.GlobalPrefs;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.NetworkUtils;
import com.belmevia.sdk.pub.c2callclient.events.NotifyStatusChangeEvent;
import com.belmevia.sdk.pub.common.SCConnectivityStatus;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.IConnectivityListener;
import com.belmevia.sdk.pub.eventbus.events.SCConnectivityChangeEvent;
import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

public final class ConnectivityHandler {

	static private ConnectivityHandler instance = new ConnectivityHandler();
	
	private final Set<IConnectivityListener> 	listeners = new HashSet<IConnectivityListener>();
	/**
	 * Starts as Online; reset() sets None so that the next reported status differs from the stored
	 * one and gets dispatched.
	 */
	private SCConnectivityStatus				status = SCConnectivityStatus.Online;
	
	/**
	 * Cleared by the first notifyConnectivityChanged call and never set back to true in this
	 * class, so reset() does not re-arm the skip.
	 */
	private boolean	firstNotification= true;
	
	public static ConnectivityHandler getInstance() {
		return instance;
	}
	
	private ConnectivityHandler() {
		Ln.d("fc_onlinestatus", "Init ConnectivityHandler ");
	}
	
	public final void start(){
		// A value of -1 means no network type has been recorded.
		int network = GlobalPrefs.getInstance().getInt("sc_connected_network", -1);  
		NetworkInfo activeNetwork = NetworkUtils.getActiveNetwork(C2CallSdk.instance().getContext());
		// Only back-fills when nothing is stored. For example, stored -1 with an active network of
		// type 1 stores 1, and the status below becomes Online. A stored type is kept even if the
		// active network differs.
		if (activeNetwork != null && network < 0){
			Ln.i("fc_onlinestatus", "* * * Warning - ConnectivityHandler.start() - device seems to be connected, but there is no connection saved in GlobalPrefs -> do that now!");			
			GlobalPrefs.getInstance().putInt("sc_connected_network", activeNetwork.getType());
		}
				
		boolean isDirty = GlobalPrefs.getInstance().getBoolean("sc_connection_dirty", true);
		int connectedNetwork = GlobalPrefs.getInstance().getInt("sc_connected_network", -1);
		// Status comes only from the stored type: any non-negative value means Online.
		SCConnectivityStatus newStatus =  connectedNetwork < 0 ? SCConnectivityStatus.Offline : SCConnectivityStatus.Online;

		Ln.d("fc_onlinestatus", "ConnectivityHandler.start() - network: %d, dirty: %b, status: %s, lastStatus: %s", connectedNetwork, isDirty, newStatus, status);
		// With the dirty flag false, start() only logs.
		if(isDirty) {
			notifyConnectivityChanged(newStatus, activeNetwork);
		}
	}

	public static void stop() {
		Ln.d("fc_onlinestatus", "ConnectivityHandler.stop() ");
	}
	
	public final void reset(){
		Ln.d("fc_onlinestatus", "ConnectivityHandler.reset()");
		this.status = SCConnectivityStatus.None;
	}
		
	public final SCConnectivityStatus getStatus() {
		return status;
	}
	
	public synchronized final void notifyConnectivityChanged(SCConnectivityStatus newStatus, NetworkInfo info) {
		boolean isDirty = GlobalPrefs.getInstance().getBoolean("sc_connection_dirty", true);
		Ln.d("fc_onlinestatus", "ConnectivityHandler.notifyConnectivityChanged() - %s / %s (dirty=%b), network info: %s", 
				newStatus, status, isDirty, info);
		
		// The first call ignores newStatus and info entirely and dispatches nothing.
		if(firstNotification){
			firstNotification = false;
			status = SCConnectivityStatus.Online;
			Ln.d("fc_onlinestatus", "First connectivity notification -> this must be ignored");
			
		}else{
		
			// The dirty flag forces a dispatch even when nothing changed: status Online, newStatus
			// Online and dirty true still notify everyone.
			if(status != newStatus || isDirty) {	
				status = newStatus;
				for(IConnectivityListener listener : listeners){
					// Each listener gets its own thread, so callbacks run off the caller's thread,
					// in no fixed order, possibly after this lock is released.
					new ConnectivityNotifierThread(listener, newStatus).start();
				}
				
				if(newStatus == SCConnectivityStatus.Offline){
					// The mediator instance can be null, so it is checked before each use.
					if(C2CallServiceMediator.getInstance() != null){
						C2CallServiceMediator.getInstance().setLoggedIn(false);
					}
				}
				if(C2CallServiceMediator.getInstance() != null){
					// This event is dispatched for every accepted change, whatever newStatus is.
					C2CallServiceMediator.getInstance().dispatchEvent(NotifyStatusChangeEvent.createOfflineEvent());
				}
				// A sticky post keeps the last event, so subscribers that register later still
				// receive it.
				EventBus.getDefault().postSticky(new SCConnectivityChangeEvent(newStatus, info));
				
			} else {
				Ln.d("fc_onlinestatus", "Nothing changed -> ignore");
			}
		}
	}

	/**
	 * Listeners are matched by equals/hashCode; a second registration of the same listener is
	 * ignored.
	 */
	public synchronized final void addListener(IConnectivityListener listener) {
		if(!hasListener(listener)) {
			listeners.add(listener);
		}
	}
	
	/**
	 * Returns true only if the listener was registered.
	 */
	public synchronized final boolean removeListener(IConnectivityListener listener) {
		return listeners.remove(listener);
	}
	
	private synchronized boolean hasListener(IConnectivityListener listener) {
		return listeners.contains(listener);
	}
	
	/**
	 * Runs one listener callback; exceptions are caught and printed so one failing listener cannot
	 * disturb the others or the dispatching thread.
	 */
	private final class ConnectivityNotifierThread extends Thread {
		private final IConnectivityListener listener;
		private final SCConnectivityStatus status;
		
		public ConnectivityNotifierThread(IConnectivityListener listener, SCConnectivityStatus status) {
			this.listener = listener;
			this.status = status;
		}
		
		@Override
		public final void run() {
			try {
				listener.onConnectivityChanged(status);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

}
