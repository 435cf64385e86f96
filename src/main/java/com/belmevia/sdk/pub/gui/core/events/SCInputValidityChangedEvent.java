/*
 * Event of type InputValidityChanged that stores a single boolean under KEY_IS_VALID in the base
 * Bundle, so the flag travels with the event when it is parcelled.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.os.Parcel;
import android.os.Parcelable;

public class SCInputValidityChangedEvent extends SCBaseControllerEvent {
	
	
	public static final String KEY_IS_VALID = "fc_data_is_valid";
	public static final Parcelable.Creator<SCInputValidityChangedEvent> CREATOR = new Parcelable.Creator<SCInputValidityChangedEvent>() {
		public SCInputValidityChangedEvent createFromParcel(Parcel in) {
			return new SCInputValidityChangedEvent(in);
		}

		public SCInputValidityChangedEvent[] newArray(int size) {
			return new SCInputValidityChangedEvent[size];
		}
	};
	public SCInputValidityChangedEvent(Parcel in) {
		super(in);
	}
	public SCInputValidityChangedEvent(boolean isValid) {
		super(SCControllerEventType.InputValidityChanged);
		setValid(isValid);
	}
	
	
	public void setValid(boolean isValid) {
		getData().putBoolean(KEY_IS_VALID, isValid);
	}
	
	/**
	 * Bundle.getBoolean yields false when the key is absent, so an event whose Bundle lacks the
	 * flag reads as invalid.
	 */
	public boolean isValid() {
		return getData().getBoolean(KEY_IS_VALID);
	}
	
	
}
