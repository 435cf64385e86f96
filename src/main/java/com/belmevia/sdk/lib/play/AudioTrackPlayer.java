/*
 * Base for players that push decoded 16-bit PCM into an Android AudioTrack on the play thread. The
 * constructor builds a JitterBufferStream on the RTP session and a streaming track; run takes a
 * class-wide lock, calls playSync when mode is set and playLoop otherwise, then stops and releases
 * the track. Subclasses read packets through getReader, decode with the codec given to setCodec
 * and call write, which counts samples so getQueuedFrames and getFreeSpace can compare them with
 * the playback head. stopProcessing clears running, the flag that subclass loops poll.
 */
package com.belmevia.sdk.lib.play;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.telnevex.logger.SipLogger;
import com.telnevex.rtpv2.RTPSession;
import com.telnevex.sip.audio.Play;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.audio.StreamReader;
import com.belmevia.sdk.lib.codec.Codec;
import com.belmevia.sdk.lib.c.rtp.JitterBufferStream;
import com.belmevia.sdk.pub.core.C2CallSdk;

public abstract class AudioTrackPlayer extends Play {
	/**
	 * Static, so the run bodies of all player instances execute one at a time, not just per
	 * object.
	 */
	private static Object lock = new Object();
	private final JitterBufferStream reader;
	

	public AudioTrackPlayer(RTPSession rtpSession, int streamType) {
		setRtpSession(rtpSession);
		this.reader = new JitterBufferStream(getRtpSession());
		this.streamType = AudioManager.STREAM_VOICE_CALL;
		this.sampleRate = 8000;
		this.channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		this.audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		// With one buffer the track size equals AudioTrack's minimum for 8000 Hz mono 16-bit PCM.
		int bufferCount = 1;
		if(bufferCount <= 0)
			throw new IllegalArgumentException();
		final int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
		bufferSize = minBufferSize * bufferCount; 
		
		Ln.d("fc_tmp", "Play bufferSize: %d", bufferSize);
		createTrack();
	}

	@Override
	public void setRtpSession(RTPSession rtpSession) {
		super.setRtpSession(rtpSession);
	}

	/**
	 * If AudioTrack construction throws, the error is printed and track keeps its prior value,
	 * null in the constructor; speakerphone is switched off only after a successful build.
	 */
	private void createTrack() {
		try {
			this.track =  new AudioTrack(streamType, sampleRate, 
					channelConfig, 
					audioFormat, 
					this.bufferSize, AudioTrack.MODE_STREAM
					);
			((AudioManager) C2CallSdk.instance().getContext().getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(false);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}

	private boolean isTrackReady() {
		return track.getState() == AudioTrack.STATE_INITIALIZED;
	}

	//--------------------------------------------------------------------------------
	// Nested Classes
	//--------------------------------------------------------------------------------

	public interface PlayListener {

	}


	public final void startTrack() {
		// With mode set, playSync runs instead and the track is neither started nor stopped here.
		if(mode != null) {
			return;
		}

		// a track that is not initialized is released and replaced by a fresh one
		if(!isTrackReady()) {
			track.release();
			createTrack();
		}
		track.play();	
	}
	public final void stopTrack() {
		if(mode != null) {
			return;
		} else if(track != null && isTrackReady()) {
			track.stop();
		}
	}

	private void releaseTrack() {
		this.stopTrack();
		this.track.release();
	}

	public final JitterBufferStream getReader() {
		return reader;
	}

	public final boolean isRunning() {
		return running;
	}
	public abstract void playLoop() throws Exception;
	public abstract void playSync();


	//--------------------------------------------------------------------------------
	// Play Implementation
	//--------------------------------------------------------------------------------
	
	@Override
	public synchronized void run() {
		
		// Held for the whole playback, so a second player's run waits until this one finishes and
		// releases its track.
		synchronized(AudioTrackPlayer.lock) {
			try {
				Thread.currentThread().setName("PlayThread");
				if(this.mode != null) {
					playSync();
				} else {
					playLoop();
				} 
			}
			catch(Exception e) {
				SipLogger.error("Play",e);
			}
			finally {
				// Runs even after an exception, so the track is stopped and released on every exit
				// from run.
				releaseTrack();				
				SipLogger.debug("Play: ...done!");
			}
		}
	}

	@Override
	public void stopProcessing() {
		SipLogger.debug("Play: StopProcessing...");
		this.running = false;
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			this.releaseTrack();
		}catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			super.finalize();
		}
	}

	

	private AudioTrack track;
	
	private int bufferSize;
	
	private final int channelConfig;
	
	private final int sampleRate;
	private final int streamType;
	private final int audioFormat;
	


	private final short[] buffer = new short[160];
	private boolean running = true;
    private PlayListener listener = null;
    
	private StreamReader mode;
	
	private Codec codec;

	private int framesWritten;



	/**
	 * Samples handed to the track minus samples already played; with 800 written and the head at
	 * 480, 320 are queued.
	 */
	public final int getQueuedFrames() {
		return framesWritten - this.track.getPlaybackHeadPosition();
	}

	public final int getFreeSpace() {
		return bufferSize - this.getQueuedFrames();
	}
	public final int write(short[] data, int len) {
		int writtenTotal = 0;
		int writtenChunk = 0;
		int offset = 0;
		
		while(len > 0) {
			// In stream mode AudioTrack.write may take fewer samples than asked, so the loop
			// resumes at offset; a zero or negative return ends it.
			writtenChunk = this.track.write(data, offset, len);
			writtenTotal += writtenChunk;
			offset += writtenChunk;
			len -= writtenChunk;
			if(writtenChunk <= 0) {
				break;
			}
		}
		framesWritten += writtenTotal;
		return writtenTotal;

	}
	public final void setCodec(Codec codec) {
		this.codec = codec;
	}
	
	public final Codec getCodec() {
		return codec;
	}
	
	

}
