/*
 * Event of type OpenBoard carrying a user id String under KEY_USERID in the base Bundle. The
 * constructor sets it, and getUserid reads it back after unparcelling.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.os.Parcel;
import android.os.Parcelable;

public class SCOpenBoardEvent extends SCBaseControllerEvent {

	public final static String KEY_USERID = "fc_data_userid";
	
	public static final Parcelable.Creator<SCOpenBoardEvent> CREATOR = new Parcelable.Creator<SCOpenBoardEvent>() {
		public SCOpenBoardEvent createFromParcel(Parcel in) {
			return new SCOpenBoardEvent(in);
		}

		public SCOpenBoardEvent[] newArray(int size) {
			return new SCOpenBoardEvent[size];
		}
	};

	public SCOpenBoardEvent(Parcel in) {
		super(in);
	}

	public SCOpenBoardEvent(String userid) {
		super(SCControllerEventType.OpenBoard);
		setUserid(userid);
	}

	public void setUserid(String userid) {
		getData().putString(KEY_USERID, userid);
	}

	public String getUserid() {
		// Returns null when the key is missing or a null id was stored.
		return getData().getString(KEY_USERID);
	}

}
