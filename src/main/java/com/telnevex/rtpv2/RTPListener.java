/*
 * Callback contract for receiving RTPPacket objects and a separate close notification.
 */
package com.telnevex.rtpv2;

public interface RTPListener {
	void handleRTPEvent(RTPPacket packet);
	void notifyClose();
}
