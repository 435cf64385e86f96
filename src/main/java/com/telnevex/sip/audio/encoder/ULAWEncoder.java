/*
 * Produces μ-law packets by having Java Sound convert the capture stream, then copying the
 * converted bytes unchanged, one buffer-sized read per packet. setSourceStream must run first,
 * because it builds the conversion stream, read buffer and reusable output stream. Silence packets
 * read the same amount of input but overwrite it with a fixed silence byte.
 */
package com.telnevex.sip.audio.encoder;

import com.telnevex.sip.audio.AudioUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class ULAWEncoder extends AudioEncoder {
    
    protected byte         [] sourceBuffer = null; 

    protected int              bufferSize = 0;
    protected ByteArrayOutputStream baos = null;

    @Override
    public byte[] getEncodedPacket(){
  
	byte encodedBuffer[] = null;
	try {
	    // Counted even if the read then ends the stream or fails.
	    ++packetCount;
	    int count = sourceStream.read(sourceBuffer, 0, bufferSize);
	    // End of stream returns null, and a caught IOException also leaves null.
	    if(count == -1) return encodedBuffer;
	    
	    baos.reset();
	    baos.write(sourceBuffer,0,count);
	    // A new array holding only the bytes read, so a short read gives a short packet.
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

	    // Input is consumed so silence advances the stream like real audio.
	    int count = sourceStream.read(sourceBuffer, 0, bufferSize);

	    if(count == -1) return encodedBuffer;

	    byte silence_byte = (byte)255;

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

	AudioFormat dstFormat = AudioUtil.getULAWFormat();

	// Java Sound converts the source to μ-law as it is read.
	AudioInputStream dstAis = AudioSystem.getAudioInputStream(dstFormat,sourceStream);

	
	// Sized from the μ-law format rather than the source format.
	bufferSize = AudioUtil.getPCMBufferSize(dstFormat);
	
	sourceBuffer = new byte[bufferSize];

	baos = new ByteArrayOutputStream(bufferSize);
	
	super.setSourceStream( dstAis );
    }

}
