/*
 * Handles board events. It checks the event type and takes the list of SCBoardEventData the event
 * carries. It gives each encrypted entry a localized placeholder description, then stores the
 * whole list in one DAO batch. The board DAO's observers are notified once, inside the batch,
 * after every entry has been stored. Failures while storing are printed and swallowed, so the
 * caller never sees them.
 */
package com.belmevia.sdk.lib.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.mediainfo.IntegerMap;
import com.belmevia.sdk.pub.c2callclient.events.BoardEvent;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;

import java.util.List;
import java.util.concurrent.Callable;

public class BoardEventListener extends BaseEventListener {


	public BoardEventListener(EventRouter host) {
		super(host);
	}

	public final void handleEvent(SCEvent event) {
		// A wrong type trips the assertion only when assertions are enabled; otherwise the event
		// is dropped without a trace.
		if(event.getEventType() != C2CallEventType.BoardEvent) {
			assert false;
			return;
		}
		
		BoardEvent e = (BoardEvent)event;

		final List<SCBoardEventData> events = e.getEvents(); 
		if(events == null) {
			Ln.d("fc_tmp", "-- -- BoardEventListener.handleEvent(): - event list is null! -> ignore" );
			return;
		}
		

		// Runs before storing so the stored rows already carry the placeholder instead of the
		// event's own description.
		replaceEncryptedDescriptions(events);
		
		storeEvents(events);
	}

	private static void replaceEncryptedDescriptions(List<SCBoardEventData> events) {
		// Encrypted messages get a localized placeholder as their description
		final String encryptedDescription = C2CallSdk.context().getString(R.string.sc_encrypted_message);
		for(SCBoardEventData e : events) {
			if(e.getManager().isEncrypted()) {
				e.setDescription(encryptedDescription);
			}
		}
	}

	/**
	 * Synchronized on this listener, so two board events handled by the same instance never run
	 * their batches at once.
	 */
	private synchronized void storeEvents(final List<SCBoardEventData> events) {
		Ln.d("fc_tmp", "BoardEventListener.store()...");
		try {
			final ObservableDao dao =  SCBoardEventData.dao();
			dao.callBatchTasks(new Callable<Object>() {
				public Object call() throws Exception {
					for(SCBoardEventData e : events) {
						e.getManager().createOrGetMediaData(false);
						e.getManager().storeSelf(false);
					}
					// The IntegerMap cache is cleared once per batch, after all entries are stored
					// and before observers are notified.
					IntegerMap.getInstance().clear();
				    dao.notifyObservers();
					Ln.d("fc_tmp", "BoardEventListener.callBatchTasks()... - done");
					return null;
				}
			});
			
			Ln.d("fc_tmp", "BoardEventListener.store()... - done");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
