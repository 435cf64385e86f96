/*
 * Event of type NumberPicked carrying one String id under KEY_ID in the base Bundle, so the id
 * survives parcelling along with the Bundle.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.os.Parcel;
import android.os.Parcelable;

public class SCNumberPickedEvent extends SCBaseControllerEvent {

	/**
	 * Same string value as SCOpenContactDetailEvent.KEY_CONTACT_ID.
	 */
	public static final String KEY_ID = "fc_data_contact_id";
	
	public static final Parcelable.Creator<SCNumberPickedEvent> CREATOR = new Parcelable.Creator<SCNumberPickedEvent>() {
		public SCNumberPickedEvent createFromParcel(Parcel in) {
			return new SCNumberPickedEvent(in);
		}

		public SCNumberPickedEvent[] newArray(int size) {
			return new SCNumberPickedEvent[size];
		}
	};

	public SCNumberPickedEvent(Parcel in) {
		super(in);
	}
		
	public SCNumberPickedEvent(String id) {
		super(SCControllerEventType.NumberPicked);
		setId(id);
	}
	
	public void setId(String id) {
		getData().putString(KEY_ID, id);
	}
	
	/**
	 * Null when no id was stored, including when the constructor received null.
	 */
	public String getId() {
		return getData().getString(KEY_ID);
	}
	
}
