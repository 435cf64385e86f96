/*
 * Decodes Speex RTP payloads into PCM with a JSpeex decoder. The decoder is initialized once in
 * mode 0 from AudioUtil's PCM format, and each packet is fed to it whole.
 */
package com.telnevex.sip.audio.decoder;

import com.telnevex.logger.SipLogger;
import com.telnevex.rtpv2.RTPPacket;
import com.telnevex.sip.audio.AudioUtil;

import java.io.StreamCorruptedException;

import javax.sound.sampled.AudioFormat;

import org.xiph.speex.SpeexDecoder;

public class SPEEXDecoder extends AudioDecoder {
    
    protected SpeexDecoder  speexDecoder = new SpeexDecoder();

    public SPEEXDecoder(){
	AudioFormat format = AudioUtil.getPCMFormat8000();
	SipLogger.debug("Play: Using mode: "+0+", sampleRate: "+format.getSampleRate()+", channels: "+format.getChannels() );
	speexDecoder.init(0, (int) format.getSampleRate(),format.getChannels(), true);

    }
  
    @Override
    public  int decodePacket( RTPPacket pkt,byte [] decodedBuffer ){
	int decsize = 0;
	try{
	    speexDecoder.processData(pkt.getData(), 0,pkt.getData().length);
	}catch(StreamCorruptedException sce ){
	    SipLogger.error("playSpeex",sce);
	    // A corrupted packet yields 0 bytes instead of propagating the exception.
	    return decsize;
	}
	
	// Copies what processData produced into decodedBuffer at offset 0 and returns that byte count.
	decsize = speexDecoder.getProcessedData(decodedBuffer,0);
	return decsize;
    }

}
