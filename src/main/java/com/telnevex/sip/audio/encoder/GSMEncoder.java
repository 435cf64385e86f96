/*
 * Encodes PCM from the source stream into GSM frames with the Tritonus encoder. Each call reads
 * one buffer, turns 160 16-bit samples into shorts in the stream's byte order, and encodes them
 * into a 33-byte frame. setSourceStream must run first, because it sizes the buffer and records
 * the byte order.
 */
package com.telnevex.sip.audio.encoder;

import com.telnevex.sip.audio.AudioUtil;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

import org.tritonus.lowlevel.gsm.Encoder;
import org.tritonus.share.sampled.TConversionTool;

public class GSMEncoder extends AudioEncoder {

    protected boolean      isBigEndian;

    protected byte         [] sourceBuffer = null; 
    protected int          bufferSize = 0;

    protected Encoder      encoder = new Encoder();
    
    /**
     * Holds one frame of 160 samples.
     */
    protected short        [] shortBuffer = new short[160];
    /**
     * Reused on every call, so a returned frame is overwritten by the next call; callers must copy
     * it first.
     */
    protected byte         [] outputBuffer = new byte[33];

    @Override
    public byte[] getEncodedPacket(){

	int count;
	try {
	    ++packetCount;
	    count = sourceStream.read(sourceBuffer, 0, bufferSize);
	    if(count == -1) return null;
	    checkSilence( sourceBuffer );
	} catch (IOException ioe) {
	    return null;
	}
	
	/*
	 * Convert from byte to short
	 */
	for (int x = 0; x < 160;  x++) {
	    // Sample x comes from bytes 2x and 2x+1, so x = 159 reads bytes 318 and 319. sourceBuffer
	    // must therefore hold at least 320 bytes.
	    shortBuffer[x] = TConversionTool.bytesToShort16(sourceBuffer, (x * 2), isBigEndian);
	}

	encoder.encode(shortBuffer, outputBuffer);

	return outputBuffer;
    }
    
    @Override
    public byte[] getSilencePacket() {
	
	int count;
	try {
	    ++packetCount;
	    count = sourceStream.read(sourceBuffer, 0, bufferSize);

	    // With count -1 this loop does nothing, and null is returned just below.
	    for (int x = 0; x < count; x++) {
		sourceBuffer[x] = 0;
	    }

	    if(count == -1) return null;
	} catch (IOException ioe) {
	    return null;
	}
	
	/*
	 * Convert from byte to short
	 */
	for (int x = 0; x < 160;  x++) {
	    shortBuffer[x] = TConversionTool.bytesToShort16(sourceBuffer, (x * 2), isBigEndian);
	}

	encoder.encode(shortBuffer, outputBuffer);

	return outputBuffer;
    }

    public void setSourceStream( AudioInputStream sourceStream ){

	AudioFormat fmt = sourceStream.getFormat();

	// The buffer size follows the source stream's own format, with no conversion.
	bufferSize = AudioUtil.getPCMBufferSize(fmt);
	sourceBuffer = new byte[bufferSize];

	isBigEndian = fmt.isBigEndian();

	super.setSourceStream( sourceStream );
    }


}
