/*
 * Combines two sources into one effective online status: ConnectivityHandler reports device
 * connectivity, and ConnectivityStatusCache reports a status through data-change events.
 * getCurrentStatus returns the cache status only while the handler says Online, and Offline
 * otherwise. init registers both forwarders; each records its status under the dispatcher's lock
 * and calls dispatchStatus. dispatchStatus starts a thread for every live, weakly held listener
 * when the effective status changes or the dirty flag is set. shutdown cancels the timer and
 * unregisters both forwarders.
 */
package com.belmevia.sdk.lib.connectivity;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.cache.connectivity.ConnectivityStatusCache;
import com.belmevia.sdk.lib.prefs.GlobalPrefs;
import com.belmevia.sdk.pub.common.SCConnectivityStatus;
import com.belmevia.sdk.pub.core.IConnectivityListener;
import com.belmevia.sdk.pub.data.IDataChangedListener;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;

public final class OnlineStatusDispatcher {

	private static OnlineStatusDispatcher instance = new OnlineStatusDispatcher();
	
	public static OnlineStatusDispatcher getInstance() {
		return instance;
	}	
	
	public static void init(ConnectivityStatusCache dataSource, ConnectivityHandler connectivityHandler) {
		Ln.d("fc_onlinestatus", "OnlineStatusDispatcher.init()");
		// Both arguments are required; a null throws before any state changes.
		if(dataSource == null || connectivityHandler == null)
			throw new IllegalStateException();
		
		if(instance == null) {
			instance = new OnlineStatusDispatcher();
		}
		
		// reset unregisters the forwarders from any previous sources before the new ones are
		// stored, so repeated init calls do not leave stale registrations.
		instance.reset();
		
		instance.dataSource = dataSource;
		instance.connectivityHandler = connectivityHandler;
		// Seeds handlerStatus from the handler; reset does not clear it.
		instance.handlerStatus = connectivityHandler.getStatus();
		
		dataSource.addDataChangedListener(instance.dataChangedListener);
		connectivityHandler.addListener(instance.connectivityListener);
	}

	
	private OnlineStatusDispatcher() { }

	private final class ConnectivityForwarder implements IConnectivityListener {
		
		@Override
		public final void onConnectivityRefresh(SCConnectivityStatus status) {
		}

		@Override
		public final void onConnectivityChanged(SCConnectivityStatus status) {
			Ln.d("fc_onlinestatus", "+++++++++++ onConnectivityChanged() - status: %s", status);
			// Locking the outer instance keeps the status update and dispatch atomic with respect
			// to the data forwarder and shutdown.
			synchronized(OnlineStatusDispatcher.this) {
				handlerStatus = status;
				dispatchStatus(status);
			}
		}
		
	}
	
	private final class DataChangedForwarder implements IDataChangedListener {

		@Override
		public final void onDataChanged(Object data) {
			// Assumes the data is an SCConnectivityStatus; any other type throws
			// ClassCastException, and null is ignored.
			final SCConnectivityStatus status = (SCConnectivityStatus)data;
			
			synchronized(OnlineStatusDispatcher.this) {
				if(status != null) {				
					sourceStatus = status;
					dispatchStatus(status);
				}
			}
		}
		
	}
	
	private ConnectivityStatusCache				dataSource;				
	private ConnectivityHandler					connectivityHandler;	
	private final IConnectivityListener 		connectivityListener = new ConnectivityForwarder();
	private final IDataChangedListener<SCConnectivityStatus> dataChangedListener = new DataChangedForwarder();
	/**
	 * Weak references let listeners be garbage-collected without unregistering; cleared references
	 * are skipped during dispatch.
	 */
	private final Set<WeakReference<IConnectivityListener>> listeners = new HashSet<WeakReference<IConnectivityListener>>();
	private SCConnectivityStatus			sourceStatus = SCConnectivityStatus.None;
	private SCConnectivityStatus			handlerStatus = SCConnectivityStatus.None;
	/**
	 * Last effective status dispatched; dispatchStatus compares against it to detect a change.
	 */
	private SCConnectivityStatus			previousStatus = SCConnectivityStatus.None;
	/**
	 * Set once Online has been dispatched; reset clears it.
	 */
	private boolean 							wasOnline = false;
	
	private final Timer timer = new Timer();
	
	public final synchronized void shutdown() {
		if(timer != null) {
			timer.cancel();
		}
		
		unregisterListeners();
	}
	
	private void unregisterListeners() {
		if(dataSource != null) {
			dataSource.removeDataChangedListener(dataChangedListener);
		}
		if(connectivityHandler != null) {
			connectivityHandler.removeListener(connectivityListener);
		}
	}
	
	private void reset() {
		Ln.d("fc_onlinestatus", "OnlineStatusDispatcher.reset()");
		sourceStatus = SCConnectivityStatus.None;
		previousStatus = SCConnectivityStatus.None;
		wasOnline = false;
		
		unregisterListeners();
	}
	
	/**
	 * Example: handler Online with source None gives None; handler Offline gives Offline whatever
	 * the source says. This read takes no lock.
	 */
	public final SCConnectivityStatus getCurrentStatus() {
		if(handlerStatus == SCConnectivityStatus.Online) {
			return sourceStatus;		
		} 
		
		return SCConnectivityStatus.Offline;
	}
	
	private final class ConnectivityDispatchThread extends Thread {
		private final IConnectivityListener listener;
		private final SCConnectivityStatus 	status;
		private final boolean				changed;
		
		public ConnectivityDispatchThread(IConnectivityListener listener, SCConnectivityStatus status, boolean changed) {
			this.listener = listener;
			this.status = status;
			this.changed = true;
		}
		
		@Override
		public final void run() {
			try {
				if(changed) {
					listener.onConnectivityChanged(status);
				} else {
					listener.onConnectivityRefresh(status);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The argument is only logged; the decision uses getCurrentStatus. Example: previous Offline,
	 * handler Online, source Online gives current Online, which differs from previous, so it
	 * dispatches and sets wasOnline.
	 */
	private synchronized void dispatchStatus(SCConnectivityStatus status) {
		final SCConnectivityStatus currentStatus = getCurrentStatus();
		boolean isDirty = GlobalPrefs.getInstance().getBoolean("sc_connection_dirty", true);
		Ln.d("fc_onlinestatus", "OnlineStatusDispatcher - current: %s, previous: %s, new: %s, dirty: %b", currentStatus, previousStatus, status, isDirty);
		
		// The dirty flag forces a dispatch even when the effective status is unchanged.
		if(currentStatus != previousStatus || isDirty ) {
			previousStatus = currentStatus;
			if(currentStatus == SCConnectivityStatus.Online) {
				wasOnline = true;
			}
			Ln.d("fc_onlinestatus", "\t----> new current status: %s", getCurrentStatus());
			for(WeakReference<IConnectivityListener> ref : listeners) {
				if(ref.get() != null) {
					// One thread per listener, so callbacks run concurrently, in any order, and
					// possibly after this method returns.
					new ConnectivityDispatchThread(ref.get(), currentStatus, true).start();
				}
			}
		}
	}
	
}
