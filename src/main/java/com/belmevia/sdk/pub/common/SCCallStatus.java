/*
 * Lists the states of a call, marking which ones end it, and turns each state into a localized
 * display text. toString reads its strings from the resources of the context held by the SDK
 * singleton, so the SDK must have a context before a status is printed.
 */
package com.belmevia.sdk.pub.common;

import android.content.Context;
import android.content.res.Resources;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;

public enum SCCallStatus {
	None(false),
	Ringing(false),
	Connected(false),
	Decline(true),
	Hungup(true),
	Busy(true),
	PaymentRequered(true),
	TemporaryUnavailable(true),
	Error(true);
	
	private boolean _isTerminationStatus; 
	private SCCallStatus(boolean isTerminationStatus) {
		_isTerminationStatus = isTerminationStatus;
	}
	
	public final boolean isTerminationStatus() {
		return _isTerminationStatus;
	}
	
	public final String toString() {
		// None has no case below, so it keeps this fixed text instead of a resource string.
		String result = "Calling"; //$NON-NLS-1$
		
		Context context = C2CallSdk.instance().getContext();
		Resources r = context.getResources();
		switch(this) {
		case Ringing:			
			result = r.getString(R.string.sc_callbar_status_ringing);
			break;
		case Connected:
			result = r.getString(R.string.sc_calbar_status_connected);
			break;
			
		case Decline:
			result = r.getString(R.string.sc_callbar_status_decline);
			break;
			
		case Hungup:
			result = r.getString(R.string.sc_callbar_status_hungup);
			break;	
		case Busy:
			result = r.getString(R.string.sc_calbar_status_busy);
			break;	
				
		case PaymentRequered:
			result = r.getString(R.string.sc_callbar_status_payment_required);
			break;
			
		case TemporaryUnavailable:
			result = r.getString(R.string.sc_callbar_status_unavailable);
			break;
			
		case Error: 
			result = r.getString(R.string.sc_calbar_status_error);
			break;
		}
		
		
		return result;
	}
}
