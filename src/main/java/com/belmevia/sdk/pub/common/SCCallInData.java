/*
 * Carries the data of an incoming call event across process boundaries as a Parcelable, together
 * with a mask recording which fields were actually set. The setters for interlocutor, time, status
 * and recipient add their flag to the mask, and readers use isValid to tell a set value from a
 * default. The Parcel constructor must read fields in exactly the order writeToParcel writes them:
 * mask, interlocutor, interlocutor id, status, time, video flag.
 */
package com.belmevia.sdk.pub.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.EnumSet;

/*
 * Stores call-in event related data.
 */
public class SCCallInData implements Parcelable {



	/**
	 * Flags for the fields whose presence the mask tracks; the interlocutor id and the video flag
	 * have no flag here.
	 */
	public enum ValidContent {
		Interlocutor, /**<Interlocutor, the other related participant, the call is with. */
		Time,
		Duration,
		Status, /*< Current status of the call. */
		To /*< Recipient */
	}
	
	private String _interlocutor;
	private String _interlocutorId;
	private EnumSet<ValidContent> _validMask = EnumSet.noneOf(ValidContent.class);	
	private SCCallStatus _status;
	private String _to;
	private long _time;	
	private boolean _useVideo;
	
	
	public SCCallInData() {
		
	}

	public SCCallInData(Parcel in) {
		_validMask = (EnumSet<ValidContent>) in.readSerializable();
		_interlocutor = in.readString();
		_interlocutorId = in.readString();
		_status = (SCCallStatus) in.readSerializable();
		_time = in.readLong();
		_useVideo = in.readInt() != 0;
	}

	/**
	 * @param interlocutor
	 */
	public SCCallInData(String interlocutor) {
		// Assigning the field directly bypasses setInterlocutor, so the mask stays empty and
		// isValid(Interlocutor) returns false.
		_interlocutor = interlocutor;
	}

	/**
	 * @param interlocutor
	 * @param status
	 * @param time
	 */
	public SCCallInData(String interlocutor, SCCallStatus status, long time) {
		setInterlocutor(interlocutor);
		setStatus(status);
		setTime(time);
	}

	/**
	 * @param interlocutor
	 * @param status
	 * @param time
	 * @param validMask
	 */
	public SCCallInData(String interlocutor, SCCallStatus status, long time, EnumSet<ValidContent> validMask) {
		setInterlocutor(interlocutor);
		setStatus(status);
		setTime(time);	
		// The given set replaces the mask the three setters just filled, so only the caller's
		// flags count, and later setters add to the caller's own set object.
		_validMask = validMask;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(_validMask);
		dest.writeString(_interlocutor);
		dest.writeString(_interlocutorId);
		dest.writeSerializable(_status);
		dest.writeLong(_time);
		// Booleans travel as an int, and the Parcel constructor treats any non-zero value as true.
		dest.writeInt(_useVideo ? 1 : 0);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public boolean isValid(ValidContent type) {
		// A null mask, possible through the four-argument constructor, reports every field as
		// invalid.
		if(_validMask == null) return false;
		return _validMask.contains(type);
	}
	
	public long getTime() {
		return _time;
	}
	public void setTime(long time) {
		_time = time;
		_validMask.add(ValidContent.Time);
	}
	
	public void setStatus(SCCallStatus status) {
		_status = status;
		_validMask.add(ValidContent.Status);
	}
	
	public SCCallStatus getStatus() {
		return _status;
	}	
	
	public void setInterlocutor(String interlocutor) {
		_interlocutor = interlocutor;
		_validMask.add(ValidContent.Interlocutor);
	}	
	
	public String getTo() {
		return _to;
	}

	public void setTo(String to) {
		this._to = to;
		_validMask.add(ValidContent.To);
	}
	
	public String getInterlocutor() {
		return _interlocutor;
	}	
	
	/**
	 * @return the interlocutorId
	 */
	public String getInterlocutorId() {
		return _interlocutorId;
	}

	/**
	 * @param interlocutorId the interlocutorId to set
	 */
	public void setInterlocutorId(String interlocutorId) {
		this._interlocutorId = interlocutorId;
	}
	
	public boolean useVideo() {
		return _useVideo;
	}
	
	public void setUseVideo(boolean useVideo) {
		_useVideo = useVideo;
	}

	@Override
	public String toString() {
		return "SCCallInData{" +
				"_interlocutor='" + _interlocutor + '\'' +
				", _interlocutorId='" + _interlocutorId + '\'' +
				", _status=" + _status +
				", _to='" + _to + '\'' +
				", _time=" + _time +
				", _useVideo=" + _useVideo +
				'}';
	}

	public static final Creator<SCCallInData> CREATOR = new Creator<SCCallInData>() {
		public SCCallInData createFromParcel(Parcel source) {
			return new SCCallInData(source);
		}

		public SCCallInData[] newArray(int size) {
			return new SCCallInData[size];
		}
	};
}
