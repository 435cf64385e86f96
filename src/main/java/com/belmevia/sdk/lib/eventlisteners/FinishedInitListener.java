/*
 * When the SDK reports that initialization finished, sets the shared BooleanHolder to true and
 * logs a LoggedIn analytics event. If no holder has been set, the event is dropped.
 */
package com.belmevia.sdk.lib.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.state.BooleanHolder;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.thirdparty.analytics.AnalyticsEvent;
import com.belmevia.sdk.thirdparty.analytics.FlurryFacade;

public class FinishedInitListener extends BaseEventListener {
	
	//--------------------------------------------------------------------------
	// Members
	//--------------------------------------------------------------------------
	private BooleanHolder listener;
	
	//--------------------------------------------------------------------------
	// Ctor
	//--------------------------------------------------------------------------
	public FinishedInitListener(EventRouter router) {
		super(router);
	}

	//--------------------------------------------------------------------------
	// Public
	//--------------------------------------------------------------------------
	public final synchronized void handleEvent(SCEvent event) {
		// A wrong type trips the assert only when assertions are enabled. Either way, the else
		// branch is skipped.
		if(event.getEventType() != C2CallEventType.FinishedInitialization){
			assert(false);			
		}
		else if(this.listener != null){
			// The analytics event is logged only when a holder is present, so without a holder no
			// LoggedIn entry is recorded.
			FlurryFacade.logEvent(AnalyticsEvent.LoggedIn);
			Ln.d("fc_tmp", "FinishedInitializationEventListener.setData(true) - %s", this.listener);
			this.listener.setData(true);
		}
	}
	
	public final void setListener(BooleanHolder listener){
		this.listener = listener;
	}
	
	//--------------------------------------------------------------------------
	// Properties
	//--------------------------------------------------------------------------
	public final BooleanHolder getListener(){
		return this.listener;
	}

}
