/*
 * Encodes PCM from the source stream into Speex with JSpeex, adapting quality to the RTP session's
 * data rate. setSourceStream picks the band mode from the sample rate, starts at quality 8 with
 * VAD and DTX off, and schedules the first quality check 6 seconds ahead. On each packet after
 * that deadline, quality is recomputed, the encoder is reinitialized, and the next check is set 5
 * seconds later.
 */
package com.telnevex.sip.audio.encoder;

import com.telnevex.logger.SipLogger;
import com.telnevex.rtpv2.RTPSession;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

import org.xiph.speex.SpeexEncoder;

public class SPEEXEncoder extends AudioEncoder {

    /**
     * Supplies the data rate used to choose quality.
     */
    protected RTPSession   rtpSession     = null;
    protected float        sampleRate     = 0;
    protected int          channels       = 2;
    protected int          mode           = 0;
    protected int          quality        = 8;

    protected SpeexEncoder speexEncoder   = null;  
    protected byte         [] sourceBuffer = null; 
    protected int          bufferSize = 0;
    /**
     * Wall-clock time in milliseconds after which quality is next re-evaluated.
     */
    protected long         qTimer         = 0L;

    public SPEEXEncoder( RTPSession s ){
	rtpSession = s;
    }
    
    @Override
    public byte[] getEncodedPacket(){

	byte [] encodedBuffer;
	try {
	    ++packetCount;
	    int count = sourceStream.read(sourceBuffer, 0, bufferSize);
	    
	    if(System.currentTimeMillis() > qTimer){
		int q = getQualityByBandwith();

		// A bandwidth step equal to the current quality and below 8 pushes quality up. At rate 20
		// the step is 6, so quality 6 becomes 7; at rate 14 the step is 2, so quality 2 becomes 5.
		// Any other step simply replaces quality.
		if( (q == quality) && (q < 8) ){
		    if( q<=5 ) {
			quality = q+3;
		    }else {
			quality = q+1;
		    }
		}else{
		    quality = q;
		}
		// Reinitializing is what applies the new quality to later frames.
		speexEncoder.init(mode, quality, (int) sampleRate, channels);
		SipLogger.debug("Quality : " + quality);
		qTimer = System.currentTimeMillis()+5000;
	    }
	      
	    // The quality check above runs even when the stream has ended.
	    if(count == -1) return null;
	    
	    checkSilence( sourceBuffer );
	    
	    speexEncoder.processData(sourceBuffer, 0, count);
	    // Sized to exactly what the encoder produced for this read.
	    encodedBuffer = new byte[speexEncoder.getProcessedDataByteSize()];
	    speexEncoder.getProcessedData(encodedBuffer, 0);
	} catch (IOException ioe) {
	    return null;
	}
	return encodedBuffer;
    }
  
    @Override
    public byte[] getSilencePacket() {

	try {
	    ++packetCount;
	    int count = sourceStream.read(sourceBuffer, 0, bufferSize);
	    
	    for (int x = 0; x < count; x++) {
		sourceBuffer[x] = 0;
	    }

	    // Same quality update as getEncodedPacket, so silence keeps the adaptation on schedule.
	    if(System.currentTimeMillis() > qTimer){
		int q = getQualityByBandwith();

		if( (q == quality) && (q < 8) ){
		    if( q<=5 ) {
			quality = q+3;
		    }else {
			quality = q+1;
		    }
		}else{
		    quality = q;
		}
		speexEncoder.init(mode, quality, (int) sampleRate, channels);
		SipLogger.debug("Quality : " + quality);
		qTimer = System.currentTimeMillis()+5000;
	    }
	      
	    if(count == -1) return null;
	    
	    speexEncoder.processData(sourceBuffer, 0, count);
	    byte [] encodedBuffer = new byte[speexEncoder.getProcessedDataByteSize()];
	    speexEncoder.getProcessedData(encodedBuffer, 0);
	    return encodedBuffer;
	    
	} catch (IOException ioe) {
	    return null;
	}
    }
    
    @Override
    public void setSourceStream( AudioInputStream sourceStream ){
	
	AudioFormat fmt = sourceStream.getFormat();
	sampleRate = fmt.getSampleRate();
	channels = fmt.getChannels();

	mode = 0;
	// For example, 8000 Hz gives mode 0, 16000 gives 1 and 32000 gives 2.
	if(sampleRate < 12000){
	    mode = 0;
	}else if(sampleRate < 24000){
	    mode = 1;
	}else{
	    mode = 2;
	}

	//From fastest and dirty, to slower and better
	quality = 8;

	speexEncoder = new SpeexEncoder();

	SipLogger.debug("Capture: Using mode: "+mode+", sampleRate: "+sampleRate+", channels: "+channels+", quality: "+quality );
	
	speexEncoder.init(mode, quality, (int) sampleRate, channels);

	speexEncoder.getEncoder().setComplexity(7);
	
	//Deactivate voice activity detection
	speexEncoder.getEncoder().setVad(false);

	//Deactivate discontinuous transmission
	speexEncoder.getEncoder().setDtx(false);

	// Bytes per frame with 16-bit samples: one channel and a 160-sample frame give 1*2*160 = 320.
	bufferSize = channels * 2 * speexEncoder.getFrameSize();

	SipLogger.debug("Capture: Speex Framesize : "+ bufferSize+ " / "+speexEncoder.getFrameSize());
	
	// Reads are still limited to bufferSize bytes.
	sourceBuffer = new byte[50000];

	// The first adaptation waits 6 seconds; later ones wait 5.
	qTimer = System.currentTimeMillis()+6000;

	super.setSourceStream( sourceStream );
    }

    protected int getQualityByBandwith(){
	// The comparisons are strict except the first. A rate of exactly 18 fails the first two tests
	// and yields 4, and 22 yields 8.
	return rtpSession.getDataRate() >= 22 ? 8 :
	    rtpSession.getDataRate() > 18 ? 6 :
	    rtpSession.getDataRate() > 15 ? 4 :
	    rtpSession.getDataRate() > 13 ? 2 :
	    1;
    }

}
