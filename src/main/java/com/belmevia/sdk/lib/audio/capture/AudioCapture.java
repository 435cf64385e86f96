package com.belmevia.sdk.lib.audio.capture;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.telnevex.logger.SipLogger;
import com.telnevex.rtpv2.RTPSession;
import com.telnevex.sip.audio.Capture;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.audio.StreamReader;
import com.belmevia.sdk.lib.codec.Codec;

/**
 * Captures raw audio frames, either from an {@link AudioRecord} or from a {@link StreamReader},
 * encodes them and sends the result over the RTP session.
 */
public abstract class AudioCapture extends Capture implements Capturable{

	private StreamReader reader;
	private Codec encoder;
	private int audioSource;
    private int sampleRate;
    private int channelConfig;
    private int audioFormat;
    private int bufferSize;
    private AudioRecord audioRecord;
    /**
     * Starts true and is only ever set to false, by stopProcessing(), so an instance cannot be
     * restarted.
     */
    private boolean active = true;
    
	/**
	 * Static, so the capture loops of all instances run one at a time and creating an AudioRecord
	 * waits for any running loop.
	 */
	private static Object lock = new Object();

	
	
	/**
	 * Creates AudioCapture bound to a given RTPSession
	 * @param session the RTP session
	 * @param size not used
	 */
	
	public AudioCapture(RTPSession session, int size) {
		// The final 1 gives a buffer of exactly the minimum size.
		this(session, 
				MediaRecorder.AudioSource.MIC, 
				8000, 
				AudioFormat.CHANNEL_CONFIGURATION_MONO, 
				AudioFormat.ENCODING_PCM_16BIT, 
				1);
				
	}
	
	/**
	 * Creates the AudioRecord with a fixed configuration: microphone source, 8000 Hz,
	 * mono and 16-bit PCM. The source, rate, channel and format arguments are not used.
	 * @param session - RTP session connected with AudioCapture object
	 * @param audioSource - not used
	 * @param sampleRate - not used
	 * @param channelConfig - not used
	 * @param audioFormat - not used
	 * @param value - multiplier applied to the minimum buffer size, must be positive
	 */
	private AudioCapture(RTPSession session, int audioSource, int sampleRate, int channelConfig, int audioFormat, int value) {
		super();
		setRtpSession(session);
		
		this.audioSource = MediaRecorder.AudioSource.MIC;
		this.sampleRate = 8000;
		this.channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		this.audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		

	    if (value <= 0)
	    {
	    	throw new IllegalArgumentException();
	    }
	    else
	    {
	    	// A value of 2 would give twice the minimum buffer size that AudioRecord reports for
	    	// 8000 Hz mono 16-bit.
	    	bufferSize = AudioRecord.getMinBufferSize(this.sampleRate, this.channelConfig, this.audioFormat) * value;
	    }
	    
	    synchronized(lock){
		    try
		    {
		    	Ln.d("AudioCapture", "initRecord()");
		      // A failed construction is only printed, so audioRecord can stay null and
		      // isRecording() then throws.
		      this.audioRecord = new AudioRecord(this.audioSource, this.sampleRate, this.channelConfig, this.audioFormat, this.bufferSize);

		      // initialize global silence
		      setGlobalSilence(false);
		    } catch (Exception exception) {
		      exception.printStackTrace();
		    }
	    }
	}

	
	public final void start2() {
		Ln.d("AudioCapture", "startReording()");
		// A stream-driven capture never starts the AudioRecord.
		if(reader == null) {
			this.audioRecord.startRecording();
		} 

	}

	public final void stop2() {
		// State checks avoid calling stop() on a released or uninitialized record.
		if((reader == null) && (this.audioRecord != null) && isRecording()) {
			Ln.d("AudioCapture", "stopRecording()");			
			this.audioRecord.stop();
		}
	}

	private void closeResources() {

		Ln.d("AudioCapture", "close()");
		stop2();

		if(this.audioRecord != null) {
			Ln.d("AudioCapture", "release()");
			this.audioRecord.release();
			// Nulling makes a second close, as from finalize(), skip the release.
			this.audioRecord = null;
		} 
	}

	public final boolean isRecording() {
		// Reports the initialization state, not whether recording has started.
		return this.audioRecord.getState() == AudioRecord.STATE_INITIALIZED;
	}

	public final boolean isActive() {

		return this.active; 
	}

	public final AudioRecord getAudioRecord() {
		return this.audioRecord;
	}

	@Override
	public void run()
	{
	  // The whole loop runs under the static lock until capture ends.
	  synchronized(lock){
		  try {

			    Thread.currentThread().setName("CaptureThread");
			    Ln.d("AudioCapture", "start capture()");
			    if(reader != null) {
			    	// A set reader takes priority over the microphone.
			    	captureStream();
			    } else {
			    	captureDirect();
			    }
		      
		  } catch(Exception exception) {
			  SipLogger.error("Capture", exception);
		  } finally {
			  Ln.d("AudioCapture", "finish capture()");
			  // Always releases the AudioRecord, even after an exception.
			  closeResources();
			  SipLogger.debug("Capture: ...done!");
		  }
	  }
	}

	/**
	 * Stops processing of encoding and sending of audio frames. 
	 */
	@Override
	public void stopProcessing() {
		SipLogger.debug("Capture: StopProcessing...");
		Ln.d("AudioCapture", "Set active: %b", false);
		// Only clears the flag; the loop exits after its current read returns.
		this.active = false;
	}

	@Override
	protected void finalize() throws Throwable {
		closeResources();
		super.finalize();
	}

	public final void setEncoder(Codec encoder){
		this.encoder = encoder;
	}
	
	public final Codec getEncoder(){
		return encoder;
	}
	public abstract void captureDirect();
	public abstract void captureStream();
	public final StreamReader getReader() {return reader;}
}
