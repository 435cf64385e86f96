/*
 * Drains an RTP session by reading and discarding its payloads until stopped or until the session
 * goes inactive, then closes the stream.
 */
package com.telnevex.sip.audio;

import com.telnevex.logger.SipLogger;
import com.telnevex.rtpv2.RTPSession;
import com.telnevex.rtpv2.RTPStream;

import java.io.IOException;

public class PlaySilence extends Play {

	protected boolean active = true;
	protected RTPStream rtpStream = null;

	public void stopProcessing() {
		SipLogger.debug("Play: StopProcessing()");
		active = false;
	}

	public void run() {
		byte[] buf = new byte[10000];

		if (rtpSession == null) {
			SipLogger.error("PlaySilence:run() - No RTPSession defined!");
			return;
		}

		// Read errors are only logged, so the loop runs until one of both conditions turns false.
		while (active && rtpSession.isActive()) {
			try {
				rtpStream.read(buf, 0, buf.length);
			} catch (IOException e) {
				SipLogger.debug("Stream closed!");
			}
		}

		
		try {
			// close stream
			rtpStream.close();
		} catch (IOException e) {
		}

		SipLogger.debug("Exit PlaySilence!");
	}

	public void setRtpSession(RTPSession rtpSession) {
		super.setRtpSession(rtpSession);
		try {
			// A new RTPStream is built on every session change; run reads from it, so this must
			// happen before run.
			rtpStream = new RTPStream(rtpSession);
		} catch (IOException e) {
			SipLogger.error("setRTPSession", e);
		}
		
	}
}
