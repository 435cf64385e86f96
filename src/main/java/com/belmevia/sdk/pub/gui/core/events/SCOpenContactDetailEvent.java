/*
 * Event of type OpenContactDetail carrying a contact id String and an int contact type. Both are
 * kept in the base Bundle, so both survive parcelling with the event.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.os.Parcel;
import android.os.Parcelable;

public class SCOpenContactDetailEvent extends SCBaseControllerEvent {
	
	

	/**
	 * Same string value as SCNumberPickedEvent.KEY_ID, so both events read their id from the same
	 * Bundle key.
	 */
	public static final String KEY_CONTACT_ID = "fc_data_contact_id";
	public static final String KEY_CONTACT_TYPE = "fc_data_contact_type";
	
	public static final Parcelable.Creator<SCOpenContactDetailEvent> CREATOR = new Parcelable.Creator<SCOpenContactDetailEvent>() {
		public SCOpenContactDetailEvent createFromParcel(Parcel in) {
			return new SCOpenContactDetailEvent(in);
		}

		public SCOpenContactDetailEvent[] newArray(int size) {
			return new SCOpenContactDetailEvent[size];
		}
	};
	
	public SCOpenContactDetailEvent(Parcel in) {
		super(in);
	}
	
	public SCOpenContactDetailEvent(String id, int type) {
		super(SCControllerEventType.OpenContactDetail);
		setContactId(id);
		setContactType(type);
	}
	
	public void setContactId(String id) {
		getData().putString(KEY_CONTACT_ID, id);
	}
	
	public String getId() {
		return getData().getString(KEY_CONTACT_ID);
	}
	
	public void setContactType(int type) {
		getData().putInt(KEY_CONTACT_TYPE, type);
	}
	
	public int getContactType() {
		// Bundle.getInt yields 0 when the key is absent, so an unset type reads as 0.
		return getData().getInt(KEY_CONTACT_TYPE);
	}

	
}
