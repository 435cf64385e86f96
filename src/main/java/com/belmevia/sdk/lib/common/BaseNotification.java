/*
 * Holds a notification's text, type, ids, action and event source, and carries them across Android
 * process boundaries as a Parcelable. A parcel has no field names, so writeToParcel and
 * readFromParcel must touch the fields in the same order. The parcel constructor and CREATOR both
 * go through readFromParcel.
 */
package com.belmevia.sdk.lib.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

public class BaseNotification implements Parcelable {
	private String _message;
	private String _uid;
	private String _mid;
	private String _messageType;
	private ActionType _actionType;
	private SCEventSource _source;
	
	public BaseNotification(SCEventSource source){
		_source = source;
	}
	
	public BaseNotification(Parcel parcel) {
		readFromParcel(parcel);
	}


	public void setSource(SCEventSource source){
		_source = source;
	}
	
	public SCEventSource getSource(){
		return _source;
	}
	
	
// ========== Membner area =========================
	
	public String getMessage() {
		return _message;
	}
	public void setMessage(String message) {
		this._message = message;
	}

	
	public String getDisplayMessage() {
		return _message;
	}
	
	
	public String getMessageType() {
		return _messageType;
	}

	public void setMessageType(String messageType) {
		this._messageType = messageType;
	}


	public String getUid() {
		return _uid;
	}

	public void setUid(String uid) {
		this._uid = uid;
	}

	public String getMid() {
		return _mid;
	}

	public void SetMid(String mid) {
		this._mid = mid;
	}

	
	public ActionType getActionType(){
		return _actionType;
	}
	
	public void setActionType(ActionType type){
		_actionType = type;
	}
	
	
// ========= Parcelable =============================	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_message);
		dest.writeString(_messageType);
		dest.writeString(_uid);
		dest.writeString(_mid);
		// A null action is written as None's code 0, so it reads back as None rather than null.
		dest.writeInt(_actionType != null ? _actionType.getCode() : ActionType.None.getCode());
		// The source is written last, so readFromParcel must read it last too.
		dest.writeSerializable(_source);
		
	}

	protected void readFromParcel(Parcel parcel){
		_message = parcel.readString();
		_messageType = parcel.readString();
		_uid = parcel.readString();
		_mid = parcel.readString();
		// Unknown codes fall back to None through fromCode.
		_actionType = ActionType.fromCode(parcel.readInt());
		_source = (SCEventSource)parcel.readSerializable();
		
	}

	/**
	 * Android uses this to rebuild instances, and the objects it creates are always the base
	 * class.
	 */
	public static final Parcelable.Creator<BaseNotification> CREATOR = new Parcelable.Creator() {
		@Override
		public BaseNotification createFromParcel(Parcel parcel) {
			return new BaseNotification(parcel);
		}

		@Override
		public BaseNotification[] newArray(int size) {
			return new BaseNotification[size];
		}

	};

}
