/*
 * For a non-empty set of new relations, pauses the relation events poller and logs in again in the
 * background, refreshing friends afterwards. It also shows a new-friends notification with the
 * count and starts a thread that re-requests relation events. Returns true only when that whole
 * sequence started without throwing.
 */
package com.belmevia.sdk.lib.connectivity;

import android.os.AsyncTask;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.services.notifier.Notifier;

import java.util.Set;

public final class NewRelationsHandler {

	public static boolean handleNewRelations(Set<String> newRelations) {
		boolean ret = false;
		try {
			if(newRelations != null && !newRelations.isEmpty()) {
				Ln.d("fc_tmp", ">>>>>>>>>>>>>>>>>>> newRelations is not empty: %d", newRelations.size());
				RelationEventsPoller poller = RelationEventsPoller.getInstance();
				Ln.d("fc_tmp", "------ RelationEventsPollingHandler.stop()");
				// The poller is deactivated here and is not reactivated by this method.
				poller.setActive(false);
				
				new AsyncTask() {
					
					final protected Object doInBackground(Object... params) {
						
						// The login result is not checked in onPostExecute, so refreshFriends runs
						// whether or not login succeeded.
						return SCCoreFacade.instance().login(SCCoreFacade.instance().getEmailForAutoLogin(),
								SCCoreFacade.instance().getPasswordForAutoLogin());
					}
					
					final protected void onPostExecute(Object result) {
						//fetch friends again after login
						C2CallServiceMediator.getInstance().refreshFriends();
					};
					
				}.execute();
				// The notification is shown at once, without waiting for the login task.
				Notifier.instance().newFriends(C2CallSdk.instance().getContext(), newRelations.size());				
					
				//And poll all relation events again	      		  
				RelationEventsUpdateThread updateThread = new RelationEventsUpdateThread();
				updateThread.start();
				
				ret = true;
			}
		} catch(Exception e) {
			// An exception part-way through returns false even though earlier steps may already be
			// running.
			e.printStackTrace();
		}
		return ret;
	}
}
