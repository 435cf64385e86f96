/*
 * Captures microphone audio as 16-bit mono PCM at 44.1 kHz, resamples it to 8 kHz and sends it
 * packet by packet through the RTP session, encoded with the codec picked by the session's payload
 * type. run opens and starts the capture line, chains a sample-rate conversion stream onto it and
 * hands that stream to captureAudio. captureAudio loops until stopProcessing clears the active
 * flag, the line is null or closed, or the encoder returns a null packet. The silence flag
 * inherited from Capture is read on every iteration to choose between encoded and silence packets.
 * The streams and the line are released in run's finally block however capture ends.
 */
package com.telnevex.sip.audio;

import com.telnevex.lib.mixer.AudioControl;
import com.telnevex.logger.SipLogger;
import com.telnevex.rtpv2.RTPSession;
import com.telnevex.sip.audio.encoder.ALAWEncoder;
import com.telnevex.sip.audio.encoder.AudioEncoder;
import com.telnevex.sip.audio.encoder.GSMEncoder;
import com.telnevex.sip.audio.encoder.ILBCEncoder;
import com.telnevex.sip.audio.encoder.SPEEXEncoder;
import com.telnevex.sip.audio.encoder.ULAWEncoder;

import java.util.Iterator;
import java.util.LinkedList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

import org.tritonus.sampled.convert.SampleRateConversionProvider;

/**
 * Encode captured raw-audio data into one of the supported Codecs
 */
public class CaptureAudioV2 extends com.telnevex.sip.audio.Capture {

	/**
	 * Capture line opened in run. captureAudio's loop also reads it and stops once it is null or
	 * closed, and run's finally block sets it to null after closing it.
	 */
	protected TargetDataLine targetLine = null;

	/**
	 * Cleared by stopProcessing. captureAudio checks it before each packet, so a stop takes effect
	 * only after the current encoder read returns.
	 */
	protected boolean active = true;

	/** Factor to increase the target line buffer */
	protected int bufferFactor = 6;

	protected AudioControl audioControl = null;

	/** List of "temporary/In-between Streams - to be closed */
	protected LinkedList<AudioInputStream> openStreams;

	/**
	 * Constructor
	 * 
	 * @param s
	 */
	public CaptureAudioV2(RTPSession s) {
		SipLogger.debug("CaptureAudioV2()");
		rtpSession = s;
		openStreams = new LinkedList<AudioInputStream>();
		audioControl = new AudioControl();
	}

	/**
	 * Terminates the recording of audio
	 */
	public void stopProcessing() {
		SipLogger.debug("CaptureAudioV2: StopProcessing()");
		active = false;
	}

	/**
	 * Closes every registered stream in insertion order, so the 8 kHz converter closes before the
	 * raw line stream it reads from. Close failures are ignored so one bad stream does not keep
	 * the rest open. The list is then emptied.
	 */
	protected void closeStreams() {
		Iterator<AudioInputStream> iterator = openStreams.iterator();
		while (iterator.hasNext()) {
			AudioInputStream as = (AudioInputStream) iterator.next();
			SipLogger.debug("Close Stream : " + as.toString());
			try {
				as.close();
			} catch (Exception e) {
			}
		}
		openStreams.clear();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@SuppressWarnings("static-access")
	public void run() {
		// Capture Audio from TargetDataLine
		targetLine = null;
		try {
			AudioFormat format = AudioUtil.getPCMFormat44100();
			// For 44.1 kHz 16-bit mono the frame is 2 bytes and 20 ms is 882 frames, so this is
			// 1764 bytes. With bufferFactor 6 the line is opened with a 10584-byte buffer.
			int bufferSizeHigh = AudioUtil.getPCMBufferSize(format);
			// Obtain and open the audio line.
			try {
				// A configured microphone mixer is tried first. Any failure there falls back to
				// the default line below rather than ending capture.
				if (this.getAudioProperties() != null
						&& this.getAudioProperties().getMicrophoneMixer() != null) {
					try {
						targetLine = AudioControl.getTargetDataLine(this
								.getAudioProperties().getMicrophoneMixer(),
								format);
					} catch (Exception e) {
						targetLine = null;
						SipLogger.error("captureSpeex", e);
					}
				}

				if (targetLine == null) {
					SipLogger.debug("Capture: Using Default Mixer!");
					targetLine = AudioSystem.getTargetDataLine(format);
				}

				// If the first open fails, the line is closed and opened exactly once more. A
				// second failure is thrown to the catch blocks below, which return, and the outer
				// finally block still cleans up.
				try {
					targetLine.open(format, this.bufferFactor
							* bufferSizeHigh);
				} catch (Exception e) {
					SipLogger.error("capture:TargetDataLine couldn't be opened!", e);
					try {
						targetLine.close();
						
					} catch (Exception e2) {
					}
					
					targetLine.open(format, this.bufferFactor
							* bufferSizeHigh);
				}								
								
				SipLogger.debug("Capture: Using Line Format "
						+ targetLine.getFormat() + " / Buffer : "
						+ targetLine.getBufferSize());
				SipLogger.debug("Capture: Using Mixer "
						+ targetLine.getClass()
								.getSimpleName());

				// Mixers and line controls are only logged here; nothing below depends on them.
				Mixer.Info mixerlist[] = AudioSystem.getMixerInfo();
				SipLogger.debug("Capture: Found Mixer : " + mixerlist.length);
				for (int i = 0; i < mixerlist.length; i++) {
					SipLogger.debug("Capture: Mixer : "
							+ mixerlist[i].getName().toString() + " / "
							+ mixerlist[i].getDescription());
					SipLogger.debug("Capture: Info : "
							+ AudioSystem.getMixer(mixerlist[i])
									.getLineInfo().toString());
				}

				Control[] clist = targetLine.getControls();
				SipLogger.debug("Capture: Found Controls : " + clist.length);
				for (int i = 0; i < clist.length; i++) {
					SipLogger.debug("Capture: Control : "
							+ clist[i].getType().toString());

				}

				// With percent at 100 the computed level is min + (max - min), which is the
				// control's maximum, truncated to an int before it is set.
				if (targetLine.isControlSupported(FloatControl.Type.VOLUME)) {
					FloatControl volumeControl = (FloatControl) targetLine
							.getControl(FloatControl.Type.VOLUME);
					int percent = 100;
					int volumeLevel = (int) ((int) volumeControl.getMinimum() + (volumeControl
							.getMaximum() - volumeControl.getMinimum()) / 100f * percent);
					volumeControl.setValue(volumeLevel);
				}

			} catch (LineUnavailableException ex) {
				SipLogger.error("run", ex);
				return;
			} catch (SecurityException ex) {
				SipLogger.error("run", ex);
				return;
			} catch (Exception ex) {
				SipLogger.error("run", ex);
				return;
			}

			// Capture's setMinVolume clears mute and raises a volume below 0.7 up to 0.7 where the
			// line reports volume support.
			setMinVolume(targetLine);
			AudioInputStream lineStream = new AudioInputStream(targetLine);

			AudioFormat formatLowRate = AudioUtil.getPCMFormat8000();
			SampleRateConversionProvider srcp = new SampleRateConversionProvider();
			AudioInputStream lowRateStream = (AudioInputStream) srcp
					.getAudioInputStream(formatLowRate, lineStream);
			// The converted stream is added first so that closeStreams closes it before the line
			// stream it wraps.
			openStreams.add(lowRateStream);
			openStreams.add(lineStream);

			// Start capturing audio
			targetLine.start();

			// Encode captured audio data
			captureAudio(lowRateStream);

			SipLogger.debug("Capture: Closing Target Data Line...");

		} catch (Exception e) {
			SipLogger.error("run", e);
		} finally {
			closeStreams();
			if (targetLine != null) {
				try {
					if (targetLine.isRunning()) {
						targetLine.stop();
					} else {
						SipLogger.debug("targetLine already stopped!");
					}					
				} catch (Exception e) {
				}
				
				try {
					targetLine.flush();					
				} catch (Exception e) {
				}
				
				try {
					if (targetLine.isOpen()) {
						targetLine.close();
					} else {
						SipLogger.debug("targetLine already closed!");
					}
					targetLine = null;
				} catch (Exception e) {
				}
				
				targetLine = null;
			}

			SipLogger.debug("Capture: ...done!");
		}
	}

	/**
	 * Capture Audio and feed it into the subclass
	 */
	protected void captureAudio(AudioInputStream sourceStream) {
		// Capture Audio from TargetDataLine
		try {
			AudioFormat af = sourceStream.getFormat();
			// At 8 kHz 16-bit mono this gives 320 bytes, which is 160 frames or 20 ms per packet,
			// logged with a delay of 21.
			int pcmPacketSize = AudioUtil.getPCMBufferSize(af);
			int frames = pcmPacketSize / af.getFrameSize();
			float msPerPacket = (float) frames / af.getFrameRate() * 1000f;
			long delay = (long) msPerPacket + 1L;
			SipLogger.debug("MS per Packet : " + msPerPacket + " / " + delay);
			long timer = System.currentTimeMillis();
			int packetCount = 0;
			byte[] packetBuffer = null;

			// Create encoder according to RTP payload type
			AudioEncoder audioEncoder = null;
			// Payload types 0, 3, 8, 97 and 98 pick the ULAW, GSM, ALAW, SPEEX and ILBC encoders,
			// each reading from the 8 kHz stream. Any other type returns without sending anything,
			// and run then closes everything.
			switch (rtpSession.getPayloadType()) {
			case 0:
				audioEncoder = new ULAWEncoder();
				audioEncoder.setSourceStream(sourceStream);
				break;
			case 3:
				audioEncoder = new GSMEncoder();
				audioEncoder.setSourceStream(sourceStream);
				break;
			case 8:
				audioEncoder = new ALAWEncoder();
				audioEncoder.setSourceStream(sourceStream);
				break;
			case 97:
				audioEncoder = new SPEEXEncoder(rtpSession);
				audioEncoder.setSourceStream(sourceStream);
				break;
			case 98:
				audioEncoder = new ILBCEncoder();
				audioEncoder.setSourceStream(sourceStream);
				break;		
			default:
				return;
			}

			// Capture and encode next available audio
			while (this.active && targetLine != null && targetLine.isOpen()) {
				// While silence is set, getSilencePacket supplies the payload instead, so packets
				// keep being sent during a silent period.
				if (!silence) {
					packetBuffer = audioEncoder.getEncodedPacket();
				} else {
					packetBuffer = audioEncoder.getSilencePacket();
				}
				
				// A null packet from either source ends capture, and run's finally block then
				// closes the streams and the line.
				if (packetBuffer == null) {
					SipLogger.debug("End of Stream reached!");
					break;
				}				

				// Send RTP packet
				rtpSession.sendRTPPacket(packetBuffer);
				packetCount++;
			}
		} catch (Exception e) {
			SipLogger.error("CaptureAudioV2", e);
		} finally {
			SipLogger.debug("Capture: ...done!");
		}
	}

	public static void main(String[] args) {

	}
}
