/*
 * Carries a message id and an integer status in a ReadReport event with source SIP; the status
 * value is passed through without interpretation.
 */
package com.belmevia.sdk.pub.c2callclient.events;

/**
 * A read report for the message with the given id.
 */
public final class ReadReportEvent extends SCEvent {

	private final String mid;
	private final int status;

	public ReadReportEvent(String mid, int status) {
		super(C2CallEventType.ReadReport, SCEventSource.SIP);
		this.mid = mid;
		this.status = status;
	}

	public final String getMid() {
		return mid;
	}

	public final int getStatus() {
		return status;
	}
}
