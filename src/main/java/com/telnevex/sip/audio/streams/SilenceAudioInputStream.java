/*
 * Supplies an endless stream of zero bytes as an AudioInputStream in the format
 * AudioUtil.getPCMFormat8000 returns, wrapping a SilenceInputStream. The open flag is set by the
 * constructor and cleared by close, and the single-byte and three-argument reads check it to
 * return zeros or -1.
 */
package com.telnevex.sip.audio.streams;

import com.telnevex.logger.SipLogger;
import com.telnevex.sip.audio.AudioUtil;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

public class SilenceAudioInputStream extends AudioInputStream {

	protected boolean open;
	
	public SilenceAudioInputStream(){
		// The superclass keeps the frame length of 0 given here, while getFrameLength below
		// reports 160.
		super(new SilenceInputStream(), AudioUtil.getPCMFormat8000(), 0);
		
		open = true;
		SipLogger.debug("SilenceAudioInputStream : " + AudioUtil.getPCMFormat8000().getFrameSize());
	}

	@Override
	public int available() throws IOException {
		// Fixed figure regardless of state, even after close.
		return 10000000;
	}

	@Override
	public int read() throws IOException {
		int ret;
		if(open){ 
			ret = 0;
		}else{
			SipLogger.debug("SilenceAudioInputStream:read() : EOF");
			ret = -1;
		}
		return ret;
	}

	@Override
	public void close() throws IOException {
		SipLogger.debug("SilenceAudioInputStream:Close()");
		// Cleared before super.close so that later reads report -1. AudioInputStream.close also
		// closes the wrapped SilenceInputStream.
		open = false;
		super.close();
	}

	@Override
	public long getFrameLength() {
		return 160;
	}

	@Override
	public AudioFormat getFormat() {
		return AudioUtil.getPCMFormat8000();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int cntRead = 0;
		// Fills every requested byte and returns len while open; after close it reports end of stream.
		if(!open){
			return -1;
		}
		for(int i = 0; i < len; i++) {
			b[off + i] = (byte)read();
			cntRead++;
		}
		return cntRead;
	}

	@Override
	public int read(byte[] b) throws IOException {
		// Calls the AudioInputStream implementation, not the three-argument override above, so it
		// reads through the wrapped SilenceInputStream under the superclass's own frame
		// accounting.
		return super.read(b, 0, b.length);
	}
}
