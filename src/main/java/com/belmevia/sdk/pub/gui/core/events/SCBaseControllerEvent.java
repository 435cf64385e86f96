/*
 * Base for parcelable controller events. Each event carries a fixed event type plus a Bundle
 * payload that subclasses fill through getData(). The pair is written to and read from a Parcel as
 * the type first, then the Bundle.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class SCBaseControllerEvent implements Parcelable {
	public final static String KEY_MEDITOR_EVENT = "fc_extra_data_controller_event";
	
	public SCBaseControllerEvent(SCControllerEventType type) {
		_type = type;
	}

	public SCBaseControllerEvent(Parcel in) {
		// Must read in the same order that writeToParcel writes: the type first, then the Bundle.
		_type = (SCControllerEventType)in.readSerializable();
		_data = in.readBundle();
	}


	public Bundle getData() {
		return _data;
	}
		
	public SCControllerEventType getEventType() {
		return _type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(_type);
		dest.writeBundle(_data);
	}
	
	private final SCControllerEventType _type;
	private Bundle _data = new Bundle();	
	
}
