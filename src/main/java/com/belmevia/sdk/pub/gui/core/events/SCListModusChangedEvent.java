/*
 * Event of type ListModusChanged carrying an SCListModus, stored as a Serializable under KEY_MODUS
 * in the base Bundle.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.belmevia.sdk.pub.gui.core.common.SCListModus;

public class SCListModusChangedEvent extends SCBaseControllerEvent {
	
	public final static String KEY_MODUS = "fc_data_modus";
	
	public static final Parcelable.Creator<SCListModusChangedEvent> CREATOR = new Parcelable.Creator<SCListModusChangedEvent>() {
		public SCListModusChangedEvent createFromParcel(Parcel in) {
			return new SCListModusChangedEvent(in);
		}

		public SCListModusChangedEvent[] newArray(int size) {
			return new SCListModusChangedEvent[size];
		}
	};
	
	public SCListModusChangedEvent(Parcel in) {
		super(in);
		// Sets the class loader used when the Bundle's entries are unparcelled, so reading back
		// the SCListModus value uses the loader of that class.
		getData().setClassLoader(SCListModus.class.getClassLoader());
	}

	public SCListModusChangedEvent(SCListModus modus) {
		super(SCControllerEventType.ListModusChanged);
		setModus(modus);
	}	
	
    public void setModus(SCListModus modus) {
    	getData().putSerializable(KEY_MODUS, modus);
    }
    
    public SCListModus getModus() {
    	// Returns null when no modus was stored.
    	return (SCListModus)getData().getSerializable(KEY_MODUS);
    }
    
    
}
