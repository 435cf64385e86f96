/*
 * Payload-free event of type EditModusChanged. Only the type and an empty Bundle are parcelled,
 * and CREATOR restores the event through the Parcel constructor.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.os.Parcel;
import android.os.Parcelable;

public class SCEditModusChangedEvent extends SCBaseControllerEvent {
	
	public static final Parcelable.Creator<SCEditModusChangedEvent> CREATOR = new Parcelable.Creator<SCEditModusChangedEvent>() {
		public SCEditModusChangedEvent createFromParcel(Parcel in) {
			return new SCEditModusChangedEvent(in);
		}

		public SCEditModusChangedEvent[] newArray(int size) {
			return new SCEditModusChangedEvent[size];
		}
	};

	public SCEditModusChangedEvent(Parcel in) {
		super(in);
	}

	/**
	 * Carries no data, so receivers act on the event type alone.
	 */
	public SCEditModusChangedEvent() {
		super(SCControllerEventType.EditModusChanged);
	}
	
    
}
