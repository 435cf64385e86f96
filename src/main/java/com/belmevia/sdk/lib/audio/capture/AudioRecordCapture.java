package com.belmevia.sdk.lib.audio.capture;

import android.os.Process;

import com.telnevex.logger.SipLogger;
import com.telnevex.rtpv2.RTPSession;
import com.belmevia.enhance.EchoCancellation;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.codec.CodecType;
import com.belmevia.sdk.lib.util.cache.ShortRingBuffer;
import com.belmevia.sdk.pub.util.Out;

public final class AudioRecordCapture extends AudioCapture{

	private final ShortRingBuffer inputGate = new ShortRingBuffer();
	private final ShortRingBuffer outputGate = new ShortRingBuffer();
	
	/**
	 * Creates AudioRecordCapture bound to a given RTPSession
	 * @param session the RTP session
	 * @throws IllegalStateException if the AudioRecord could not be initialized
	 */
	public AudioRecordCapture(RTPSession session, CodecType codecType, Object... xtra) {
		// Throws IllegalStateException right away if the AudioRecord did not initialize, before
		// any encoder is made.
		super(session, 1);

		  if (!isRecording())
		  {
			  throw new IllegalStateException("AudioRecord could not be initialized!");
		  } else {
			  setEncoder(codecType.createCodec(xtra));
		  }
	}

	/**
	 * Polls the stream reader until it signals EOF, encodes the frame buffer and sends
	 * the result over the RTP session.
	 */
	@Override
	public synchronized void captureStream(){
		try{      
			SipLogger.debug("Capture using: " + getEncoder().getClass().getSimpleName());

			short[] dataIn = new short[getEncoder().getDecodedFrameSize()];
			short[] dataSilence = new short[getEncoder().getDecodedFrameSize()];

			byte[] dataOut = new byte[getEncoder().getEncodedFrameSize()];

			int c = 0;	      
			SipLogger.debug("Capture: Starting Audio Capture!");

			SipLogger.debug("Capture: Packet size (shorts): " + dataIn.length);

			logMessage("start()");
			start2();
			
			Out<Boolean> silenceOut = new Out<Boolean>();

			// Clears state left by a previous call before the loop starts.
			inputGate.reset();
			outputGate.reset();
			// Echo cancellation is sized to one decoded frame.
			EchoCancellation.instance().init(getEncoder().getDecodedFrameSize(), 800);

			while(isActive()) {
				c = getReader().read();
				// A negative read ends the capture; the finally block still logs stop.
				if(c < 0) {
					Ln.d("audio", "Capture - EOF");
					SipLogger.debug("Capture - EOF");
					return;
				}

				// capture only if not silence
				if(!isSilence()) {

					short[] data;

					// silenceOut is never written here, so dataIn is always the encoded buffer.
					if(silenceOut.value != null && silenceOut.value) {
						// Send silence
						data = dataSilence;
					} else {
						data = dataIn;
					}

					// The byte count from the encoder decides how much of dataOut is sent.
					c = getEncoder().encode2(data, dataOut);

					getRtpSession().sendRTPPacket(dataOut, c);				
				}


			}

		}
		catch (Exception exception)
		{
			exception.printStackTrace();

		}
		finally {
			logMessage("stop()");
		}
      
	}
	  
	/** 
	 * Reads raw frames from the AudioRecord, encodes them and sends them over the RTP session.
	 * While global silence is set, a zeroed buffer is encoded instead; nothing is sent while
	 * the capture is silenced.
	 */
	
	@Override
	public synchronized void captureDirect(){
		try {
			SipLogger.debug("Capture using: " + getEncoder().getClass().getSimpleName());

			short[] dataIn = new short[getEncoder().getDecodedFrameSize()];
			short[] dataSilence = new short[getEncoder().getDecodedFrameSize()];
			byte[] dataOut = new byte[getEncoder().getEncodedFrameSize()];
			int c = 0;
			SipLogger.debug("Capture: Starting Audio Capture!");
			SipLogger.debug("Capture: Packet size (shorts): " + dataIn.length);
			// Raises this thread to urgent audio priority so reads keep pace with the recorder.
			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
			logMessage("start()");
			start2();

 	      
			while(isActive()) {
				 
				// Blocks until a frame of decoded-frame-size shorts is read.
				c = getAudioRecord().read(dataIn, 0, dataIn.length);

				if(c < 0) {
					SipLogger.debug("Capture - EOF");
					return;
				}

				if(!isSilence()) {
					short[] data;


					// Global silence still sends packets, but from an all-zero buffer, which keeps
					// the stream flowing.
					if(isGlobalSilence()) {
						// Send silence
						data = dataSilence;
					} else {
						data = dataIn;
					}
					c = getEncoder().encode2(data, dataOut);
					getRtpSession().sendRTPPacket(dataOut, c);
				} 
			} 

	      
		} catch(Exception exception) {
			exception.printStackTrace();
			logMessage(exception.getMessage());
		}
		finally {
			logMessage("stop()");
			// Stops the recorder on every exit; releasing it is left to run().
			stop2();
		}
	}

	private static void logMessage(String message) {
		Ln.d("AudioCapture", message);
	}
}
