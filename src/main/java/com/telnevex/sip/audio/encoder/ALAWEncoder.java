/*
 * Produces A-law packets by having Java Sound convert the capture stream, then passing the
 * converted bytes through unchanged with one buffer-sized read per packet. setSourceStream must
 * run first, because it builds the conversion stream, the read buffer and the reusable output
 * stream. Silence packets consume the same amount of input but replace it with a fixed silence
 * byte.
 */
package com.telnevex.sip.audio.encoder;

import com.telnevex.sip.audio.AudioUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class ALAWEncoder extends AudioEncoder {
    
    protected byte         [] sourceBuffer = null; 
    protected int              bufferSize = 0;
    protected ByteArrayOutputStream baos = null;

    @Override
    public byte[] getEncodedPacket(){
  
	byte encodedBuffer[] = null;
	try {
	    // Counted even when the read then hits end of stream or fails.
	    ++packetCount;
	    int count = sourceStream.read(sourceBuffer, 0, bufferSize);
	    // End of stream gives null, and a caught IOException also leaves null.
	    if(count == -1) return encodedBuffer;
	    
	    baos.reset();
	    baos.write(sourceBuffer,0,count);
	    // A fresh array of only the bytes read, so a short read gives a short packet.
	    encodedBuffer = baos.toByteArray();
	    
	} catch (IOException ioe) {

	}
	return encodedBuffer;
    }
  
    @Override
    public byte[] getSilencePacket() {
	byte encodedBuffer[] = null;
	try {
	    ++packetCount;

	    // Input is still read, so silence packets advance the stream exactly as real ones do.
	    int count = sourceStream.read(sourceBuffer, 0, bufferSize);
	    if(count == -1) return encodedBuffer;

	    byte silence_byte = (byte)213;

	    for (int x = 0; x < count; x++) {
		sourceBuffer[x] = silence_byte;
	    }
	    
	    baos.reset();
	    baos.write(sourceBuffer,0,count);
	    encodedBuffer = baos.toByteArray();
	    
	} catch (IOException ioe) {

	}
	return encodedBuffer;
    }

    @Override
    public void setSourceStream( AudioInputStream sourceStream ){

	AudioFormat dstFormat = AudioUtil.getALAWFormat();

	// Java Sound converts the source to the A-law format as it is read.
	AudioInputStream dstAis = AudioSystem.getAudioInputStream(dstFormat,sourceStream);

	// The read size comes from the A-law format, not from the source format.
	bufferSize = AudioUtil.getPCMBufferSize(dstFormat);
	
	sourceBuffer = new byte[bufferSize];

	baos = new ByteArrayOutputStream(bufferSize);
	
	super.setSourceStream( dstAis );
    }

}
