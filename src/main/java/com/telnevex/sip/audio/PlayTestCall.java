/*
 * Receives a test call's RTP audio and decodes it to PCM, with Speex for payload type 97 or iLBC
 * for 98. Both decode paths read payloads until stopProcessing, a read error or end of stream. On
 * the first payload they call startMessage on captureTestCall. They then append decoded audio from
 * a fixed time window to a temp file under /tmp, and once the window ends they pass that file and
 * its PCM format to captureTestCall.setPlaybackFile. setCaptureTestCall must be called before run,
 * because both paths use that object.
 */
package com.telnevex.sip.audio;

import com.telnevex.logger.SipLogger;
import com.telnevex.rtpv2.RTPSession;
import com.telnevex.rtpv2.RTPStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StreamCorruptedException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

import net.java.sip.communicator.impl.media.codec.ilbc.ILBCDecoder;

import org.xiph.speex.NbEncoder;
import org.xiph.speex.SbEncoder;
import org.xiph.speex.SpeexDecoder;

public class PlayTestCall extends Play {

	protected boolean active = true;
	protected AudioInputStream voicePlayback = null;
	protected CaptureTestCall captureTestCall = null;
	protected RTPStream rtpStream;

	public PlayTestCall(RTPSession s) {
		System.setProperty("TraceAudioConverter", "true");
		setRtpSession(s);
		try {
			// The stream is made once here, so every read in run uses the session set just above.
			rtpStream = new RTPStream(s);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void run() {
		SipLogger.debug("PlayAudio()");

		// Any other payload type stops the whole session instead of playing.
		int payloadType = rtpSession.getPayloadType();
		// 97: speex, 98: iLBC
		if (payloadType == 97) {
			playSpeex();
		} else if (payloadType == 98) {
			playiLBC();
		} else {
			SipLogger.debug("For speex/iLBC codec only!");
			rtpSession.stopSession();
			return;
		}
	}

	public void stopProcessing() {
		SipLogger.debug("Play: StopProcessing()");
		active = false;
	}

	protected void playSpeex() {

		try {

			SipLogger.debug("Play: Using Speex Audio Codec!");
			AudioFormat format = AudioUtil.getPCMFormat8000();
			AudioUtil.getPCMBufferSize(format);
			
			float sampleRate = format.getSampleRate();
			int channels = format.getChannels();

			// 0: narrowband, 1: wideband, 2: ultra-wideband
			int mode;
			// The Speex mode follows the sample rate; an 8000 Hz format gives narrowband mode 0.
			if (sampleRate < 12000f) {
				mode = 0;
			} else if (sampleRate < 24000f) {
				mode = 1;
			} else {
				mode = 2;
			}
			int quality = 8;
			int bodyBytes = 0;
			int stereo = 0;
			byte[] speexPayload = new byte[1024 * 64];
			
			SpeexDecoder speexDecoder;
			speexDecoder = new SpeexDecoder();
			speexDecoder.init(mode, (int) sampleRate, channels, true);

			switch (mode) {
			case 0:
				// The tables give frame sizes in bits for the chosen quality, and wider modes add
				// each band's bits on top; for example, 301 bits later round up to (301 + 7) >> 3
				// = 38 bytes.
				bodyBytes = NbEncoder.NB_FRAME_SIZE[NbEncoder.NB_QUALITY_MAP[quality]];
				if (channels > 1) {
					stereo = 1;
				}
				break;

			case 1:
				bodyBytes = SbEncoder.NB_FRAME_SIZE[SbEncoder.NB_QUALITY_MAP[quality]];
				bodyBytes += SbEncoder.SB_FRAME_SIZE[SbEncoder.WB_QUALITY_MAP[quality]];
				if (channels > 1) {
					stereo = 2;
				}
				break;

			case 2:
				bodyBytes = SbEncoder.NB_FRAME_SIZE[SbEncoder.NB_QUALITY_MAP[quality]];
				bodyBytes += SbEncoder.SB_FRAME_SIZE[SbEncoder.WB_QUALITY_MAP[quality]];
				bodyBytes += SbEncoder.SB_FRAME_SIZE[SbEncoder.UWB_QUALITY_MAP[quality]];
				if (channels > 1) {
					stereo = 3;
				}
				break;
			}
			// bits to bytes, rounded up
			bodyBytes = (bodyBytes + 7) >> 3;

			// With more than one channel, 1, 2 or 3 extra bytes are added for modes 0, 1 or 2.
			if (channels > 1) {
				bodyBytes += stereo;
				SipLogger.debug("Bodybytes : " + bodyBytes + " / " + mode);
			}

			byte[] data = new byte[50000];
			
			
			// Save audio for answerdetection
			File audioFile = File.createTempFile("aanswer", "wav", new File("/tmp") );
			FileOutputStream audioBuffer = new FileOutputStream(audioFile);
			// Both bounds are fixed from the moment set-up finishes, so the recorded window spans
			// 25662 - 15594 = 10068 ms of wall-clock time, whatever arrives during it.
			long startRecord = System.currentTimeMillis() + 15594;
			long endRecord = System.currentTimeMillis() + 25662;
			boolean started = false;
			int wroteBytes = 0;

			boolean startMessage = true;
			boolean stop = false;
			SipLogger.debug("Play: Starting player!");
			
			while (active) {

				int numBytesRead = 0;
				try {
					// At most one frame's bodyBytes are requested per read, and -1 ends the loop
					// like a read error.
					numBytesRead = rtpStream.read(speexPayload, 0, bodyBytes);
				} catch (IOException e1) {
					e1.printStackTrace();
					break;
				}
				if (numBytesRead == -1) {
					break;
				}

				// startMessage fires once, on the first payload actually received.
				if (startMessage ) {
					captureTestCall.startMessage();
					startMessage = false;
				}
				try {
					// A corrupt frame is only logged, and the loop carries on.
					speexDecoder.processData(speexPayload, 0, numBytesRead);
				} catch (StreamCorruptedException e) {
					e.printStackTrace();
				}

				// get decoded data
				numBytesRead = speexDecoder.getProcessedData(data, 0);

				// write to buffer
				if (System.currentTimeMillis() > startRecord && System.currentTimeMillis() < endRecord ) {
					if (!started) {
						SipLogger.debug("Play: Starting Audio recording!");
						started = true;
					}
					// Raw decoded PCM bytes go to the file, while the format travels separately to
					// setPlaybackFile.
					audioBuffer.write(data,0,numBytesRead);
					wroteBytes += numBytesRead;
				}
				
				// stop
				if (System.currentTimeMillis() > endRecord && !stop) {
					SipLogger.debug("Play: Creating voice playback : " + wroteBytes);
					audioBuffer.flush();
					audioBuffer.close();
					captureTestCall.setPlaybackFile(audioFile, format);
					stop = true;
				}
			}

		} catch (Exception e) {
			SipLogger.error("Play: ", e);
		} finally {
			SipLogger.debug("Play: Closing Source Data Line...");
			SipLogger.debug("Play: ...done!");
		}

	}
	
	protected void playiLBC() {

		try {

			SipLogger.debug("Play: Using iLBC Audio Codec!");
			
			AudioFormat format = AudioUtil.getPCMFormat8000();
			AudioUtil.getPCMBufferSize(format);
			ILBCDecoder decoder = new ILBCDecoder();
			// The payload buffer holds the decoder's largest packet, and each read asks for up to
			// that many bytes.
			byte[] ilbcPayload = new byte[decoder.getMAXPacketSize()];
			byte[] data = new byte[5000];
			
			// Save audio for answerdetection
			File audioFile = File.createTempFile("aanswer", "wav", new File("/tmp") );
			FileOutputStream audioBuffer = new FileOutputStream(audioFile);
			long startRecord = System.currentTimeMillis() + 15594;
			long endRecord = System.currentTimeMillis() + 25662;
			boolean started = false;
			int wroteBytes = 0;

			boolean startMessage = true;
			boolean stop = false;
			SipLogger.debug("Play: Starting player!");

			while (active) {

				int numBytesRead = 0;
				try {
					numBytesRead = rtpStream.read(ilbcPayload, 0, decoder.getMAXPacketSize());
				} catch (IOException e1) {
					e1.printStackTrace();
					break;
				}
				if (numBytesRead == -1) {
					break;
				}

				if (startMessage ) {
					captureTestCall.startMessage();
					startMessage = false;
				}
				try {
					// process writes PCM into data, and its result replaces the byte count that
					// the window write below uses; a failed decode is only logged.
					numBytesRead = decoder.process(ilbcPayload, numBytesRead, data, data.length);
				} catch (Exception e) {
					SipLogger.error("Play iLBC : wrong data!");
				}

				// write to buffer
				if (System.currentTimeMillis() > startRecord && System.currentTimeMillis() < endRecord ) {
					if (!started) {
						SipLogger.debug("Play: Starting Audio recording!");
						started = true;
					}
					audioBuffer.write(data,0,numBytesRead);
					wroteBytes += numBytesRead;
				}
				
				// stop
				if (System.currentTimeMillis() > endRecord && !stop) {
					SipLogger.debug("Play: Creating voice playback : " + wroteBytes);
					audioBuffer.flush();
					audioBuffer.close();
					captureTestCall.setPlaybackFile(audioFile, format);
					stop = true;
				}
			}

		} catch (Exception e) {
			SipLogger.error("Play: ", e);
		} finally {
			SipLogger.debug("Play: Closing Source Data Line...");
			SipLogger.debug("Play: ...done!");
		}

	}
	
	public void setCaptureTestCall(CaptureTestCall captureTestCall) {
		this.captureTestCall = captureTestCall;
	}
	
}
