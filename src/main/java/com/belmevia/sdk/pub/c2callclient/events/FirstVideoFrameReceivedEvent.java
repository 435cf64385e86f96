/*
 * A marker event without data, of type FirstVideoFrameReceived, whose source is always SIP.
 */
package com.belmevia.sdk.pub.c2callclient.events;

/**
 * The first frame of the remote video stream has arrived; carries no data.
 */
public final class FirstVideoFrameReceivedEvent extends SCEvent {

	public FirstVideoFrameReceivedEvent() {
		super(C2CallEventType.FirstVideoFrameReceived, SCEventSource.SIP);
	}
}
