package com.belmevia.sdk.lib.call;

import com.belmevia.sdk.lib.data.BaseDataProvider;
import com.belmevia.sdk.pub.common.SCCallStatus;

/**
 * Provides the call's CallData to listeners and controls the duration timer.
 */
public abstract class CallState extends BaseDataProvider<CallData> {
	/** 
	 * 
	 * Starts the call duration timer.
	 * 
	 * @return the start time
	 */
	public abstract long notifyListeners( );

	/**
	 * Stops the time that is running.
	 * @return the time it stopped
	 */
	public abstract long stopTimer();

	/**
	 * Flag determines if the call timer is running. It is true if the timer
	 * is running and false otherwise.
	 * 
	 * @return the running flag
	 */
	public abstract boolean isRunning();

	/**
	 * Returns the current status of the call.
	 * 
	 * @return the status
	 */
	public abstract SCCallStatus getStatus();

	/**
	 * Sets the status of the call.
	 * 
	 * @param status the new status
	 */
	public abstract void setStatus(SCCallStatus status);

	/**
	 * Returns true, if the call is connected and the user can talk over
	 * the call.
	 * 
	 * @return true, if the user is currently talking
	 */
	public abstract boolean isConnected();

	/**
	 * Returns true if the call in ringing or if the user is already
	 * talking. Returns false if not
	 * 
	 * @return
	 */
	public abstract boolean isActive();
	
	/**
	 * Sets the interlocutors name.
	 * @param interlocutor
	 */
	public abstract void setInterlocutor(String interlocutor);
	
	/**
	 * Returns the interlocutor.
	 * 
	 * @return the interlocutor
	 */
	public abstract String getInterlocutor();

	
	/**
	 * Sets the time of the active call as a timestamp
	 * 
	 * @param time
	 */
	public abstract void setConnectTime(long time);

	public SCCallStatus getCallStatus() {
		return getStatus();
	}

	/**
	 * The id of the call's partner: a user, a group or a phone number.
	 */
	public String getCallId() {
		return getInterlocutor();
	}

	public String getUserid() {
		return getInterlocutor();
	}
}
