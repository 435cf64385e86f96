/*
 * Selection-commit event tagged ContactSelectionCommit. Its key and id array are stored by
 * SCSelectionCommitEvent, and CREATOR rebuilds an instance from a Parcel through the Parcel
 * constructor.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.os.Parcel;
import android.os.Parcelable;

public class SCContactSelectionCommitEvent extends SCSelectionCommitEvent {

	/**
	 * Parcelable lookup needs this public static field named CREATOR.
	 */
	public static final Parcelable.Creator<SCContactSelectionCommitEvent> CREATOR = new Parcelable.Creator<SCContactSelectionCommitEvent>() {
		public SCContactSelectionCommitEvent createFromParcel(Parcel in) {
			return new SCContactSelectionCommitEvent(in);
		}

		public SCContactSelectionCommitEvent[] newArray(int size) {
			return new SCContactSelectionCommitEvent[size];
		}
	};

	public SCContactSelectionCommitEvent(Parcel in) {
		super(in);
	}


	public SCContactSelectionCommitEvent(String key, String[] ids) {
		super(	SCControllerEventType.ContactSelectionCommit, key, ids);		
	}

}
