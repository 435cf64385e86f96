/*
 * Holds an RTPStreamV2 on the session, set to a 900 timeout; run does no playback, so this class
 * only creates the stream and closes it in stopProcessing.
 */
package com.telnevex.sip.audio;

import com.telnevex.logger.SipLogger;
import com.telnevex.rtpv2.RTPSession;
import com.telnevex.rtpv2.RTPStreamV2;

import javax.sound.sampled.SourceDataLine;

public class PlayAudioV2 extends Play {

	protected SourceDataLine sourceLine = null;
	protected boolean active = true;
	protected int bufferFactor = 8;
	protected int silenceRange = 20;
	protected RTPStreamV2 rtpStream;
	
	public PlayAudioV2(RTPSession rtpSession)
	{
		this.setRtpSession(rtpSession);
		try {
                    
			rtpStream = new RTPStreamV2(rtpSession);
			// A failure here, including from setTimeout, is only logged, so rtpStream may be null,
			// which stopProcessing checks.
			rtpStream.setTimeout(900);
		}
		catch (Exception e)
		{
			SipLogger.error("PlayAudioV2", e);
		}
	}
	
	@Override
	public void run() {
        //nothing here
	}
	
	@Override
	public void stopProcessing() {
		SipLogger.debug("Play: StopProcessing()");
		active = false;
		
		if (rtpStream != null)
		{
			try {
				rtpStream.close();
			} catch (Exception e) { }
		}
	}
	
}
