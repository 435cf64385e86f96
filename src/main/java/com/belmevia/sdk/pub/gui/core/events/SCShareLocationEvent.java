/*
 * Event of type ShareLocation that copies parts of a LocationAndPlaces into the base Bundle: its
 * Location goes under KEY_LOCATION and its first Address under KEY_ADDRESS.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.location.Address;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.belmevia.sdk.pub.richmessage.places.LocationAndPlaces;

public class SCShareLocationEvent extends SCBaseControllerEvent {
	
	public final static String KEY_LOCATION = "fc_data_location";
	public final static String KEY_ADDRESS = "fc_data_address";
	
	public static final Parcelable.Creator<SCShareLocationEvent> CREATOR = new Parcelable.Creator<SCShareLocationEvent>() {
		public SCShareLocationEvent createFromParcel(Parcel in) {
			return new SCShareLocationEvent(in);
		}

		public SCShareLocationEvent[] newArray(int size) {
			return new SCShareLocationEvent[size];
		}
	};

	public SCShareLocationEvent(Parcel in) {
		super(in);		
	}
	
	/**
	 * With a null argument neither setter stores anything, so both getters later return null.
	 */
	public SCShareLocationEvent(LocationAndPlaces location) {
		super(SCControllerEventType.ShareLocation);
		setLocation(location);
		setAddress(location);
	}
	
	private void setAddress(LocationAndPlaces location) {
		// Only the first entry of the addresses list is kept, and an empty list leaves KEY_ADDRESS
		// unset.
		if(location != null && location.addresses.isEmpty() == false) {
			getData().putParcelable(KEY_ADDRESS, location.addresses.get(0));
		}
	}

	/**
	 * The location can be replaced later through this method, but the address is set only by the
	 * constructor.
	 */
	public void setLocation(LocationAndPlaces location) {
		if(location != null) {
			getData().putParcelable(KEY_LOCATION, location.location);
		}
	}
	
	public Location getLocation() {
		return getData().getParcelable(KEY_LOCATION);
	}
	
	public Address getAddress() {
		return getData().getParcelable(KEY_ADDRESS);
	}
	
	
}
