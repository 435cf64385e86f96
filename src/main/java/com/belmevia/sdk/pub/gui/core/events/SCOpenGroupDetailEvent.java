/*
 * Event of type OpenGroupDetail carrying one SCFriendGroup as a Parcelable under KEY_GROUP in the
 * base Bundle, which is written out with the event.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.belmevia.sdk.pub.common.SCFriendGroup;

public class SCOpenGroupDetailEvent extends SCBaseControllerEvent {
	
	public static final String KEY_GROUP = "fc_data_groups";
	
	public static final Parcelable.Creator<SCOpenGroupDetailEvent> CREATOR = new Parcelable.Creator<SCOpenGroupDetailEvent>() {
		public SCOpenGroupDetailEvent createFromParcel(Parcel in) {
			return new SCOpenGroupDetailEvent(in);
		}

		public SCOpenGroupDetailEvent[] newArray(int size) {
			return new SCOpenGroupDetailEvent[size];
		}
	};

	public SCOpenGroupDetailEvent(Parcel in) {
		super(in);		
	}
	
	/**
	 * A null group stores a null entry under KEY_GROUP.
	 */
	public SCOpenGroupDetailEvent(SCFriendGroup group) {
		super(SCControllerEventType.OpenGroupDetail);
		setGroup(group);
	}
	
	public void setGroup(SCFriendGroup group) {
		getData().putParcelable(KEY_GROUP, group);
	}
	
	public SCFriendGroup getGroup() {
		// Returns null when no group was stored. The generic getParcelable takes SCFriendGroup
		// from the return type.
		return getData().getParcelable(KEY_GROUP);
	}
	
}
