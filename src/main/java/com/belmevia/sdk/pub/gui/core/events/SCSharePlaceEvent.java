/*
 * Event of type SharePlace carrying one SimplePlace as a Parcelable under KEY_PLACE in the base
 * Bundle.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.belmevia.sdk.pub.richmessage.places.SimplePlace;

public class SCSharePlaceEvent extends SCBaseControllerEvent {
	
	
	public static final String KEY_PLACE = "fc_data_place";
	
	public static final Parcelable.Creator<SCSharePlaceEvent> CREATOR = new Parcelable.Creator<SCSharePlaceEvent>() {
		public SCSharePlaceEvent createFromParcel(Parcel in) {
			return new SCSharePlaceEvent(in);
		}

		public SCSharePlaceEvent[] newArray(int size) {
			return new SCSharePlaceEvent[size];
		}
	};

	public SCSharePlaceEvent(Parcel in) {
		super(in);
		// Gives the unparcelled Bundle the class loader of SimplePlace, so the stored place can be
		// rebuilt when getLocation reads it.
		getData().setClassLoader(SimplePlace.class.getClassLoader());
	}
	
	public SCSharePlaceEvent(SimplePlace location) {
		super(SCControllerEventType.SharePlace);
		setLocation(location);		
	}

	public void setLocation(SimplePlace location) {
		getData().putParcelable(KEY_PLACE, location);
	}
	
	public SimplePlace getLocation() {
		// Null when no place was stored.
		return getData().getParcelable(KEY_PLACE);
	}
	
	
}
