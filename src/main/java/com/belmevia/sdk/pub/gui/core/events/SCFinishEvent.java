/*
 * Payload-free event of type Finish. Its CREATOR rebuilds it from a Parcel through the base Parcel
 * constructor, which reads the type and an empty Bundle.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.os.Parcel;
import android.os.Parcelable;

public class SCFinishEvent extends SCBaseControllerEvent {
	
	
	public static final Parcelable.Creator<SCFinishEvent> CREATOR = new Parcelable.Creator<SCFinishEvent>() {
		public SCFinishEvent createFromParcel(Parcel in) {
			return new SCFinishEvent(in);
		}

		public SCFinishEvent[] newArray(int size) {
			return new SCFinishEvent[size];
		}
	};

	public SCFinishEvent(Parcel in) {
		super(in);
	}

	public SCFinishEvent() {
		super(SCControllerEventType.Finish);
	}
	
}
