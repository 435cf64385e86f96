/*
 * Encodes PCM from the source stream into iLBC frames with the SIP Communicator codec.
 * setSourceStream creates and opens a new encoder each time. It sizes the input buffer from the
 * stream format and the output buffer from the encoder's packet size. Each call reads one buffer
 * and encodes only the bytes read into the shared output array.
 */
package com.telnevex.sip.audio.encoder;

import com.telnevex.logger.SipLogger;
import com.telnevex.sip.audio.AudioUtil;

import javax.sound.sampled.AudioInputStream;

public class ILBCEncoder extends AudioEncoder {
    
    protected net.java.sip.communicator.impl.media.codec.ilbc.ILBCEncoder encoder;
    protected byte         [] sourceBuffer = null; 
    protected int          bufferSize = 0;
    /**
     * Reused across calls, so a caller must copy a packet before requesting the next one.
     */
    byte[]                 outputBuffer = null; 
    
    @Override
    public byte[] getEncodedPacket(){
  
	try {
	    ++packetCount;
	    int count = sourceStream.read(sourceBuffer, 0, bufferSize);
	    if(count == -1) return null;
	    checkSilence( sourceBuffer );
	    encoder.process(sourceBuffer, count, outputBuffer, outputBuffer.length);
	} catch (Exception ioe) {
	    SipLogger.error("ILBCEncoder:getEncodedPacket",ioe);
	    return null;
	}
	return outputBuffer;
    }
  
    @Override
    public byte[] getSilencePacket() {

	try {
	    ++packetCount;
	    int count = sourceStream.read(sourceBuffer, 0, bufferSize);

	    // Only the bytes actually read are zeroed; with -1 none are.
	    for (int x = 0; x < count; x++) {
		sourceBuffer[x] = 0;
	    }

	    if(count == -1) return null;

	    encoder.process(sourceBuffer, count, outputBuffer, outputBuffer.length);
	} catch (Exception ioe) {
	    SipLogger.error("ILBCEncoder:getEncodedPacket",ioe);
	    return null;
	}
	return outputBuffer;
    }

    public void setSourceStream( AudioInputStream sourceStream ){
	
	// A new encoder per stream, so codec state from an earlier stream is not reused.
	encoder = new net.java.sip.communicator.impl.media.codec.ilbc.ILBCEncoder();
	encoder.open();

	outputBuffer = new byte[encoder.getEncodedPacketSize()];
	bufferSize = AudioUtil.getPCMBufferSize(sourceStream.getFormat());
	sourceBuffer = new byte[bufferSize];

	SipLogger.debug("Capture: iLBC Framesize : "+ bufferSize+ " / "+encoder.getEncodedPacketSize());

	super.setSourceStream( sourceStream );
    }


}
