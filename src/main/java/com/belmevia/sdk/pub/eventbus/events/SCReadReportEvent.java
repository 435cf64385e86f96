/*
 * Event from the SIP source that pairs a message id with an integer status, both fixed at
 * construction and read through getters.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

public class SCReadReportEvent extends SCBaseEvent {
	private final String _mid;
	private final int _status;

	public SCReadReportEvent(String mid, int nStatus) {
		super(SCEventSource.SIP);
		this._mid = mid; 
		this._status = nStatus;
	}

	public String getMessageId() {
		return _mid;
	}

	public int getStatus() {
		return _status;
	}

	@Override
	public String toString() {
		// The source is left out here, unlike in the base toString.
		return "SCReadReportEvent [_mid=" + _mid + ", _status=" + _status + "]";
	}
}
