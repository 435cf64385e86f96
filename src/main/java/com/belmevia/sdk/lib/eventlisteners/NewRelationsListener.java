/*
 * Refreshes the shared SingletonStringSet of related user ids from a NewRelationsEvent, then
 * passes the list to NewRelationsHandler; other event types and a null list are ignored.
 */
package com.belmevia.sdk.lib.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.selection.SingletonStringSet;
import com.belmevia.sdk.lib.connectivity.NewRelationsHandler;
import com.belmevia.sdk.pub.c2callclient.events.NewRelationsEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;

public final class NewRelationsListener extends BaseEventListener {

	public NewRelationsListener(EventRouter router) {
			super(router);
	}
	
	public synchronized final void onNewRelations(SCEvent event) {
		if(event instanceof NewRelationsEvent == false) {
			return;
		}

		NewRelationsEvent nrEvent = (NewRelationsEvent) event;

		// event passed with null? leave the party!
		if(nrEvent.getRelations()!=null){
			
			Ln.d("fc_tmp",
					"NEW RELATIONS FOUND: %d", nrEvent
							.getRelations().size());
			
			// reset the relation set first if there are any relations
			if(nrEvent.getRelations().size()>0){
				SingletonStringSet.getInstance().clear();
			}
			
			// Duplicate ids are passed to the set's add once per occurrence.
			for (String userId : nrEvent.getRelations()) {
				SingletonStringSet.getInstance().add(userId);
			}

			// The handler also runs for an empty list, and in that case the set keeps its previous
			// contents.
			NewRelationsHandler
					.handleNewRelations(nrEvent.getRelations());

		}
	}

}
