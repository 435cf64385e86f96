/*
 * Background thread that builds a small XML EventSet with an empty EMail element and the profile
 * user id, then passes it to C2CallServiceMediator.updateRelationEvents. It does nothing when no
 * profile user id is available.
 */
package com.belmevia.sdk.lib.connectivity;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.pub.core.SCProfileHandler;

final class RelationEventsUpdateThread extends Thread {
	public final void run() {
		try {
			String profileUserid = SCProfileHandler.instance().getProfileUserId();
			if(profileUserid == null) {
				Ln.d("fc_tmp", "* * * Warning: NewRelationsHandler.updateRelationEvents() - userid is null");
				return;
			}
			
			StringBuilder sb = new StringBuilder("<EventSet>")
								.append("<EMail></EMail>")
								.append("<Userid>").append( profileUserid ).append("</Userid>")
								.append("</EventSet>");
			
			C2CallServiceMediator.getInstance().updateRelationEvents( sb.toString() );
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
