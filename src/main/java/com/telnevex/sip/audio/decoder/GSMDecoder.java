/*
 * Decodes a GSM RTP payload into PCM with the Tritonus GSM decoder. The constructor reads
 * AudioUtil's PCM format once to fix the output byte order and the size reported for each decoded
 * frame.
 */
package com.telnevex.sip.audio.decoder;

import com.telnevex.logger.SipLogger;
import com.telnevex.rtpv2.RTPPacket;
import com.telnevex.sip.audio.AudioUtil;

import javax.sound.sampled.AudioFormat;

import org.tritonus.lowlevel.gsm.InvalidGSMFrameException;

public class GSMDecoder  extends AudioDecoder  {
   
    protected org.tritonus.lowlevel.gsm.GSMDecoder decoder = new org.tritonus.lowlevel.gsm.GSMDecoder();

    protected int pcmPacketSize ;

    protected boolean isBigEndian ;

    public GSMDecoder(){
 
	AudioFormat fmt = AudioUtil.getPCMFormat8000();
	// Fixed size returned for every successfully decoded frame.
	pcmPacketSize = AudioUtil.getPCMBufferSize(fmt);
	isBigEndian = fmt.isBigEndian();

    }
  
    @Override
    public  int decodePacket( RTPPacket pkt,byte [] decodedBuffer ){

	try {
	    decoder.decode(pkt.getData(), 0, decodedBuffer, 0, isBigEndian );
	} catch (InvalidGSMFrameException e) {
	    SipLogger.error("Invalid GSM Frame!");
	    // Returning 0 tells the caller nothing was decoded.
	    return 0;
	}
	
	// Comes from the format, not from the decode call.
	return pcmPacketSize;
    }

}
