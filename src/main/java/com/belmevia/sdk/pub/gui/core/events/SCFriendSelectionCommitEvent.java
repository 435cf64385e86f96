/*
 * Selection-commit event tagged FriendSelectionCommit. Its key and id array live in the Bundle
 * managed by SCSelectionCommitEvent, and CREATOR restores the event through the Parcel
 * constructor.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.os.Parcel;
import android.os.Parcelable;

public class SCFriendSelectionCommitEvent extends SCSelectionCommitEvent {
		
	public static final Parcelable.Creator<SCFriendSelectionCommitEvent> CREATOR = new Parcelable.Creator<SCFriendSelectionCommitEvent>() {
		public SCFriendSelectionCommitEvent createFromParcel(Parcel in) {
			return new SCFriendSelectionCommitEvent(in);
		}

		public SCFriendSelectionCommitEvent[] newArray(int size) {
			return new SCFriendSelectionCommitEvent[size];
		}
	};

	public SCFriendSelectionCommitEvent(Parcel in) {
		super(in);
	}


	/**
	 * The key and ids are passed unchanged to setSelection in the parent.
	 */
	public SCFriendSelectionCommitEvent(String key, String[] ids) {
		super(	SCControllerEventType.FriendSelectionCommit, key, ids);		
	}


	
		
}
