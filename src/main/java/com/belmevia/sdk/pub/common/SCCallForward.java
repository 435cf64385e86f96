package com.belmevia.sdk.pub.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.belmevia.sdk.lib.util.StringUtils;

/**
 * 
 * Stores all data related to Call Forwarding.
 *
 */
public class SCCallForward implements Parcelable {

	private boolean _enableForward = false;
	private String _forwardTo;
	
	public SCCallForward() {
		
	}
	
	/**
	 * Copies both fields directly; a null argument throws.
	 */
	public SCCallForward(SCCallForward forward) {
		_enableForward = forward._enableForward;
		_forwardTo = forward._forwardTo;
	}
	 
	public SCCallForward(boolean enabled, String forwardTo) {
		this.setEnableForward(enabled);
		this.setForwardTo(forwardTo);
	}

	
	public void setEnableForward(boolean _enableForward) {
		this._enableForward = _enableForward;
	}

	/**
	 * Return true, if the call forwarding is enabled.
	 */
	public boolean isEnableForward() {
		return _enableForward;
	}

	public void setForwardTo(String forwardTo) {
		this._forwardTo = forwardTo;
	}
	
	/**
	 * Return the target the calls are forwarded to. 
	 */
	public String getForwardTo() {
		return _forwardTo;
	}
	
	/**
	 * Return true, if call forwarding is enabled and a forward target is set.
	 */
	public boolean isEnabled() {
		// Both the flag and a non-empty target are needed; an enabled forward with no target
		// reports false here, unlike isEnableForward.
		return _enableForward && !StringUtils.isEmpty(_forwardTo);
	}
	
	@Override
	public String toString() {
		return "CallForward [_enableForward=" + _enableForward
				+ ", _forwardTo=" + _forwardTo + "]";
	}

	
	/**
	 * Reads fields in the same order writeToParcel writes them; any change to one must be mirrored
	 * in the other.
	 */
	public SCCallForward(Parcel in) {		
		_enableForward = (in.readInt() == 0)? false: true;
		_forwardTo = in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_enableForward ? 1: 0);
		dest.writeString(_forwardTo);		
	}
	
	public static final Parcelable.Creator<SCCallForward> CREATOR = new Parcelable.Creator<SCCallForward>() {
		public SCCallForward createFromParcel(Parcel in) {
			return new SCCallForward(in); 
		}

		public SCCallForward[] newArray(int size) {
			return new SCCallForward[size];
		}
	};
}
