/*
 * Stores the online status of each contact id as a singleton and notifies observers when update
 * changes that state. AndroidSipHandler.getPresenceState() picks the mode. In state 1 the incoming
 * map is a full snapshot that replaces the stored state. In any other state the incoming entries
 * are merged over the stored ones. All public methods synchronize on the instance.
 */
package com.belmevia.sdk.lib.presence;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.sip.AndroidSipHandler;
import com.belmevia.sdk.pub.common.SCOnlineStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public final class PresenceProvider extends Observable {

	private static PresenceProvider instance = new PresenceProvider();

	public static PresenceProvider getInstance() {
		return instance;
	}

	/**
	 * Keys are contact ids. An id that is absent reads as Offline through getStatus.
	 */
	private final Map<String, SCOnlineStatus> statuses = Collections.synchronizedMap(new HashMap<String, SCOnlineStatus>());

	public synchronized boolean update(Map<String, SCOnlineStatus> presences) {
		boolean result = false;
		

		try{
			
			// presence state 1: the given map replaces the current state
			if(AndroidSipHandler.getPresenceState() == 1){
				// Offline entries are dropped before comparing, so a snapshot that lists only
				// online contacts can equal the stored state. Stored {a:Online, b:Offline} with
				// incoming {a:Online} becomes {a:Online}, which is equal, so no notification is
				// sent.
				removeOfflineEntries();	
				Ln.d("fc_eventlistener", "PresenceProvider.update():\n%s\n%s", statuses, presences);
				//check if there are changes:
				final boolean equals = presences.equals(statuses);
				if (!equals) {
					// Contacts missing from the snapshot stay in the map but are marked Offline.
					// Stored {a:Online, b:Online} with incoming {a:Online} becomes {a:Online,
					// b:Offline}.
					setAllOffline();
					statuses.putAll(presences);
				}
				else{
					Ln.d("fc_eventlistener", "PresenceProvider.update() - no update needed");
					return result;
				}
			}
			else{
				final boolean somethingChanged = hasChanges(presences);
				Ln.d("fc_eventlistener", "PresenceProvider.update() - somethingChanged (X-Version=2): %b", somethingChanged);
				if(!somethingChanged){
					return result;
				}
				
				// Merge mode never removes entries; contacts not mentioned keep their stored
				// status.
				statuses.putAll(presences);
			}
			

			result = true;
			setChanged();
			notifyObservers();



		}
		finally {
			// Runs on the early returns as well, so the current state is logged after every call.
			Ln.d("fc_eventlistener", "PresenceProvider.update() - data: %s", statuses);
		}

		return result;
	}
	
	private synchronized boolean hasChanges(Map<String, SCOnlineStatus> presences){
		boolean result = false;
		
		if(presences != null){
			for(Map.Entry<String, SCOnlineStatus> entry : presences.entrySet()){
				SCOnlineStatus oldStatus = statuses.get(entry.getKey());
				// Statuses are compared by reference. An id not yet stored reads as null, so a new
				// contact with a non-null status counts as a change.
				if(entry.getValue() != oldStatus){
					//status has changed
					result = true;
					break;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Keys are collected first and removed afterwards, so the map is not modified while its entry
	 * set is being iterated.
	 */
	private synchronized void removeOfflineEntries() {
		final List<String> toRemove = new ArrayList<>();
		for (Map.Entry<String, SCOnlineStatus> e : statuses.entrySet()) {
			if (e.getValue() == SCOnlineStatus.Offline) {
				toRemove.add(e.getKey());
			}
		}
		
		for(String idc : toRemove){
			statuses.remove(idc);
		}
	}

	private synchronized void setAllOffline() {
		for (Map.Entry<String, SCOnlineStatus> e : statuses.entrySet()) {
			e.setValue(SCOnlineStatus.Offline);
		}
	}

	/**
	 * Sets one status directly without notifying observers.
	 */
	public synchronized void setStatus(String idContact,
			SCOnlineStatus status) {
		statuses.put(idContact, status);
	}
	
	public synchronized SCOnlineStatus getStatus(String idContact) {
		return getStatusOrDefault(idContact, SCOnlineStatus.Offline);
	}
	
	/**
	 * A null id, an unknown id or a stored null status all return def.
	 */
	public synchronized SCOnlineStatus getStatusOrDefault(String idContact, SCOnlineStatus def) {
		SCOnlineStatus result = def;
		if(idContact != null){
			SCOnlineStatus contactStatus = statuses.get(idContact);
			result = contactStatus != null ? contactStatus : def;
		}		
		return result;
	}
}
