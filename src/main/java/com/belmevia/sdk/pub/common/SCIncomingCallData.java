/*
 * Carries an incoming call's caller id and video flag between components as a Parcelable.
 */
package com.belmevia.sdk.pub.common;

import android.os.Parcel;
import android.os.Parcelable;

public class SCIncomingCallData implements Parcelable {

	public boolean isVideoCall;
	public String callerId;

	public SCIncomingCallData(){}

	public SCIncomingCallData(Parcel in) {
		callerId    = in.readString();
		// Reads in the order writeToParcel writes: caller id first, then the video flag as an int,
		// where any non-zero value means true.
		isVideoCall = in.readInt() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.callerId);
		dest.writeInt(this.isVideoCall ? 1 : 0);
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<SCIncomingCallData> CREATOR = new Creator<SCIncomingCallData>() {
		@Override
		public SCIncomingCallData createFromParcel(Parcel source) {
			return new SCIncomingCallData(source);
		}

		@Override
		public SCIncomingCallData[] newArray(int size) {
			return new SCIncomingCallData[size];
		}
	};

	@Override
	public String toString() {
		return "SCIncomingCallData{" +
				"isVideoCall=" + isVideoCall +
				", callerId='" + callerId + '\'' +
				'}';
	}
}
