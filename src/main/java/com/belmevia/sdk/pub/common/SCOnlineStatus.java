/*
 * Maps integer presence codes to status constants, answers availability questions about a status,
 * and renders it as localized text. create turns an incoming code into a constant, and value gives
 * back the code each constant holds. toString reads a string resource through the SDK singleton's
 * context, so that context must be set before any status is printed.
 */
package com.belmevia.sdk.pub.common;

import android.content.res.Resources;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;

public enum SCOnlineStatus {
	None(-1),
	Offline(0),
	Online(1),
	Forward(2),
	Invisible(3),
	Away(4),
	Busy(5),
	ActiveGroup(6),
	OnlineVideo(7),
	Push(8);

	private int _value;
	
	private SCOnlineStatus(int value){
		_value = value;
	}
	
	/**
	 * Codes 0 to 8 map to the constant holding that value, code 9 also maps to Online, and
	 * anything else, such as -1 or 10, yields None; so create(9).value() returns 1, not 9.
	 */
	public final static SCOnlineStatus create(int iStatus){
		switch(iStatus){
		case 0:
			return Offline;
		case 1:
			return Online;
		case 2: 
			return Forward;
		case 3:
			return Invisible;
		case 4: 
			return Away;
		case 5:
			return Busy;
		case 6:
			return ActiveGroup;
		case 7:
			return OnlineVideo;
		case 8:
			return Push;
		case 9:
			return Online;
		default:
			return None;
		}
	}
	
	public static final SCOnlineStatus defaultStatus(){
		return Offline;
	}
	
	public final boolean isAvailable(){
		return (this == Online || this == OnlineVideo || this == ActiveGroup || this == OnlineVideo || this == Forward);
	}
	
	public final boolean isOnline(){
		// Any status other than Offline counts as online, including None and Invisible.
		return (this != Offline);
	}
	
	public final boolean isNotImplementedYet(){
		return (this == Away || this == Invisible);
	}
	
	public final int value(){
		return _value;
	}
	
	public final String toString(){
		String sText = null;
		Resources resources = C2CallSdk.instance().getContext().getResources();
		
		switch(this){
		case None:
			// None has no text, so toString returns null for it.
			break;
		case Offline:
			sText = resources.getString(R.string.sc_online_status_offline);
			break;
		case Forward:
			sText = resources.getString(R.string.sc_online_status_forward);
			break;
		case Invisible:
			sText = resources.getString(R.string.sc_online_status_invisible);
			break;
		case Away:
			sText = resources.getString(R.string.sc_online_status_away);
			break;
		case Online:
			sText = resources.getString(R.string.sc_online_status_online);
			break;
		case OnlineVideo:
			sText = resources.getString(R.string.sc_online_status_online_video);
			break;
		case ActiveGroup:
			sText = resources.getString(R.string.sc_online_status_active_group);
			break;
		case Busy:
			sText = resources.getString(R.string.sc_online_status_busy);
			break;
		case Push:
			sText = resources.getString(R.string.sc_online_status_push);
		}
		return sText;
	}
}
