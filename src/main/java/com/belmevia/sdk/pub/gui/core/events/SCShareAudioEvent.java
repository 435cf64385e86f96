/*
 * Event of type ShareAudio carrying a file String under KEY_FILE in the base Bundle. The
 * constructor sets it, and getFile reads it back after unparcelling.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.os.Parcel;
import android.os.Parcelable;

public class SCShareAudioEvent extends SCBaseControllerEvent {
	
	public static final String KEY_FILE = "fc_data_file";
	
	public static final Parcelable.Creator<SCShareAudioEvent> CREATOR = new Parcelable.Creator<SCShareAudioEvent>() {
		public SCShareAudioEvent createFromParcel(Parcel in) {
			return new SCShareAudioEvent(in);
		}

		public SCShareAudioEvent[] newArray(int size) {
			return new SCShareAudioEvent[size];
		}
	};

	public SCShareAudioEvent(Parcel in) {
		super(in);		
	}
	
	public SCShareAudioEvent(String file) {
		super(SCControllerEventType.ShareAudio);
		setFile(file);
	}
	
	public void setFile(String file) {
		getData().putString(KEY_FILE, file);
	}
	
	/**
	 * Null when the key is missing or a null file was stored.
	 */
	public String getFile() {
		return getData().getString(KEY_FILE);
	}
	
}
