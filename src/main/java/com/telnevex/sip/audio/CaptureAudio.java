/*
 * Captures microphone audio on a worker thread and sends it as RTP packets in the codec that the
 * session's payload type selects: 98 goes to iLBC, 97 to Speex, and any other type to a PCM path
 * that converts to μ-law (0), GSM 6.10 (3) or A-law (8). Every path opens a TargetDataLine at 44.1
 * kHz, from the configured microphone mixer or else the default one. It resamples to 8 kHz, then
 * reads, encodes and sends chunks in a loop while `active` holds, writing silence over each chunk
 * when the inherited `silence` flag is set. stopProcessing, called from outside the loop, closes
 * the streams recorded in openStreams and the line, then clears `active` so the loop ends. Each
 * capture method's finally block stops, flushes and closes the line.
 */
package com.telnevex.sip.audio;

import com.telnevex.lib.mixer.AudioControl;
import com.telnevex.logger.SipLogger;
import com.telnevex.rtpv2.RTPSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

import net.java.sip.communicator.impl.media.codec.ilbc.ILBCEncoder;

import org.tritonus.sampled.convert.gsm.GSMFormatConversionProvider;
import org.tritonus.sampled.convert.SampleRateConversionProvider;
import org.xiph.speex.SpeexEncoder;

public class CaptureAudio extends Capture {
	protected TargetDataLine targetLine = null;
	/**
	 * The capture loops run while this is true; only stopProcessing sets it, to false, and nothing
	 * in this class sets it back.
	 */
	protected boolean active = true;
	/**
	 * The line is opened with a buffer this many times the PCM buffer size for its format.
	 */
	protected int bufferFactor = 6;
	protected AudioControl audioControl = null;
	/**
	 * Streams are recorded here as each capture path builds them, so that stopProcessing can close
	 * them from another thread; a read that then throws breaks the capture loop.
	 */
	protected LinkedList<AudioInputStream> openStreams = new LinkedList<AudioInputStream>();

	public CaptureAudio(RTPSession rtpSession) {
		// rtpSession is inherited from Capture and supplies both the payload type and the packet
		// sink.
		this.rtpSession = rtpSession;
		audioControl = new AudioControl();
	}

	@Override
	public void stopProcessing() {
		SipLogger.debug("Capture: StopProcessing()");
		// Streams are closed before the line, and each line step has its own try, so a failing
		// stop or flush does not skip close; targetLine becomes null only if close returns
		// normally.
		closeStreams();
		if (targetLine != null) {
			SipLogger
					.debug("Capture: StopProcessing closing Target Data Line...");
			try {
				targetLine.stop();
			} catch (Exception ex) {
			}
			try {
				targetLine.flush();
			} catch (Exception ex) {
			}
			try {
				targetLine.close();
				targetLine = null;
			} catch (Exception ex) {
				// do nothing
			}
		}
		// Cleared last, so a loop still running sees the closed streams or the end flag, whichever
		// it reaches first.
		active = false;
	}

	protected void closeStreams() {
		for (AudioInputStream openStream : openStreams) {
			SipLogger.debug("Close Stream : " + openStream.toString());
			try {
				openStream.close();
			} catch (Exception ex) {
			}
		}
		// Emptied after closing so the same streams are not closed again on a later call.
		openStreams.clear();
	}

	@Override
	public void run() {
		SipLogger.debug("CaptureAudio()");
		// Payload types 98 and 97 have their own encoder methods; every other type takes the PCM
		// conversion path below.
		if (rtpSession.getPayloadType() == 98) {
			captureILBC();
		} else if (rtpSession.getPayloadType() == 97) {
			captureSpeex();
		} else {
			targetLine = null;
			try {
				// Get 44.1 kHz PCM from the sound card.
				AudioFormat format = AudioUtil.getPCMFormat44100();
				int bufferSizeHigh = AudioUtil.getPCMBufferSize(format);
				try {
					if (this.getAudioProperties() != null
							&& this.getAudioProperties().getMicrophoneMixer() != null) {
						try {
							targetLine = AudioControl.getTargetDataLine(this
									.getAudioProperties().getMicrophoneMixer(),
									format);
						} catch (Exception ex) {
							// A failure with the configured mixer is only logged; targetLine stays
							// null so the default mixer is tried next.
							targetLine = null;
							SipLogger.error("captureSpeex", ex);
						}
					}
					if (targetLine == null) {
						SipLogger.debug("Capture: Using Default Mixer!");
						targetLine = AudioSystem.getTargetDataLine(format);
					}

					try {
						targetLine.open(format, bufferFactor * bufferSizeHigh);
					} catch (Exception e) {
						// Close the line and retry once
						SipLogger.error(
								"capture:TargetDataLine couldn't be opened!",
								e);
						try {
							targetLine.close();
						} catch (Exception ex) {
						}
						// If this second open throws, the catch at the end of this block logs it
						// and returns, and the outer finally still releases the line.
						targetLine.open(format, bufferFactor * bufferSizeHigh);
					}

					SipLogger.debug("Capture: Using Line Format "
							+ targetLine.getFormat() + " / Buffer : "
							+ targetLine.getBufferSize());
					SipLogger.debug("Capture: Using Mixer "
							+ targetLine.getClass().getSimpleName());

					Mixer.Info[] mis = AudioSystem.getMixerInfo();
					SipLogger.debug("Capture: Found Mixer : " + mis.length);
					for (Mixer.Info mi : mis) {
						SipLogger.debug("Capture: Mixer : "
								+ mi.getName().toString() + " / "
								+ mi.getDescription());
						SipLogger.debug("Capture: Info : "
								+ AudioSystem.getMixer(mi).getLineInfo()
										.toString());
					}
					Control[] ctrls = targetLine.getControls();
					SipLogger.debug("Capture: Found Controls : " + ctrls.length);
					for (Control ctrl : ctrls) {
						SipLogger.debug("Capture: Control : "
								+ ctrl.getType().toString());
					}

					// Maximize the Record Level
					if (targetLine.isControlSupported(FloatControl.Type.VOLUME)) {
						FloatControl volumeControl = (FloatControl) targetLine
								.getControl(FloatControl.Type.VOLUME);
						int percent = 100;
						// With percent at 100 this works out to minimum + (maximum − minimum),
						// cast to int; e.g. a range of −80 to 6 gives −80 + 86 = 6.
						int volumeAdd = (int) ((int) volumeControl.getMinimum()
								+ (volumeControl.getMaximum() - volumeControl
										.getMinimum()) / 100.0F * (float) percent);
						volumeControl.setValue(volumeAdd);
					}
				} catch (LineUnavailableException ex) {
					SipLogger.error("run", ex);
					return;
				} catch (SecurityException se) {
					SipLogger.error("run", se);
					return;
				} catch (Exception e) {
					SipLogger.error("run", e);
					return;
				}
				setMinVolume(targetLine);

				// The line is wrapped as a stream so the sample-rate converter can read from it.
				AudioInputStream lineStream = new AudioInputStream(targetLine);
				openStreams.add(lineStream);

				// Get 8kHz PCM to convert to the target format
				AudioFormat format8000 = AudioUtil
						.getPCMFormat8000();

				SampleRateConversionProvider srcp = new SampleRateConversionProvider();
				AudioInputStream lowerRateStream = srcp.getAudioInputStream(
						format8000, lineStream);
				openStreams.add(lowerRateStream);

				// Convert 8kHz PCM to the target format
				AudioInputStream finalStream = null;
				AudioFormat targetFormat = null;
				// Written over each chunk when silence is on: 0xFF and 0xD5 encode zero amplitude
				// in μ-law and A-law, while GSM keeps 0.
				int silenceByte = 0;

				if (rtpSession.getPayloadType() == 0) {
					targetFormat = AudioUtil.getULAWFormat();
					finalStream = AudioSystem.getAudioInputStream(targetFormat,
							lowerRateStream);
					silenceByte = 0xFF;
				}

				if (rtpSession.getPayloadType() == 3) {
					targetFormat = AudioUtil.getGSM610Format();
					GSMFormatConversionProvider gsmcp = new GSMFormatConversionProvider();
					finalStream = gsmcp.getAudioInputStream(targetFormat,
							lowerRateStream);
				}

				if (rtpSession.getPayloadType() == 8) {
					targetFormat = AudioUtil.getALAWFormat();
					finalStream = AudioSystem.getAudioInputStream(targetFormat,
							lowerRateStream);
					silenceByte = 0xD5;
				}

				// Any payload type other than 0, 3 or 8 leaves finalStream null; targetFormat is
				// then null too, so the log shows null, and the return still passes through the
				// finally that releases the line.
				if (finalStream == null) {
					SipLogger
							.debug("Capture: Target Conversion not possible : "
									+ targetFormat);
					return;
				} else {
					openStreams.add(finalStream);
				}
				SipLogger.debug("Capture: Using TargetFormat : "
						+ targetFormat);
				SipLogger.debug("Capture: Frame Size : "
						+ targetFormat.getFrameSize());
				int bufferLengthInBytes = AudioUtil.getPCMBufferSize(targetFormat);
				byte[] data = new byte[bufferLengthInBytes];
				// The line is started only after the whole conversion chain exists, so no samples
				// pile up in its buffer beforehand.
				targetLine.start();
				ByteArrayOutputStream pcmBuffer = new ByteArrayOutputStream(
						bufferLengthInBytes);
				int numBytesRead;
				SipLogger.debug("Capture: Starting Audio Capture!");
				SipLogger.debug("Capture: Packet size : "
						+ bufferLengthInBytes);
				while (active) {
					try {
						// A return of −1 means end of stream; a thrown exception, such as one
						// caused by stopProcessing closing the stream, also ends the loop.
						if ((numBytesRead = finalStream.read(data, 0,
								bufferLengthInBytes)) == -1) {
							break;
						}
						if (silence) {
							for (int i = 0; i < numBytesRead; i++) {
								data[i] = (byte) silenceByte;
							}
						}
					} catch (Exception ex) {
						break;
					}
					pcmBuffer.write(data, 0, numBytesRead);
					// toByteArray returns a new array, so each packet gets its own copy, and reset
					// empties the buffer for the next chunk.
					byte[] buffer = pcmBuffer.toByteArray();
					(this.rtpSession).sendRTPPacket(buffer);
					pcmBuffer.reset();
				}

				SipLogger.debug("Capture: Closing Target Data Line...");
				try {
					// Streams are closed from the outermost converter back to the line stream;
					// each close is guarded on its own.
					finalStream.close();
				} catch (IOException ex) {
				}
				try {
					lowerRateStream.close();
				} catch (IOException ex) {
				}
				try {
					lineStream.close();
				} catch (IOException ex) {
				}
			} catch (Exception e) {
				SipLogger.error("run", e);
			} finally {
				// The line is stopped, flushed and closed on every exit, including the early
				// returns above; isRunning and isOpen avoid redundant calls after stopProcessing
				// has already acted.
				if (targetLine != null) {
					try {
						if (targetLine.isRunning()) {
							targetLine.stop();
						} else {
							SipLogger.debug("targetLine already stopped!");
						}
					} catch (Exception ex) {
					}
					try {
						targetLine.flush();
					} catch (Exception ex) {
					}
					try {
						if (targetLine.isOpen()) {
							targetLine.close();
						} else {
							SipLogger.debug("targetLine already closed!");
						}
						targetLine = null;
					} catch (Exception ex) {
					}
					targetLine = null;
				}
				SipLogger.debug("Capture: ...done!");
			}

		}
	}

	/**
	 * Reads 8 kHz PCM from the line through a resampler, encodes each frame with Speex, and every
	 * 5 seconds (the first time after 6) recomputes the encoder quality from the session data
	 * rate.
	 */
	protected void captureSpeex() {
		// Records audio, converts it to 8 kHz and encodes it with Speex.
		SipLogger.debug("Capture: Capture Speex Codec!");
		targetLine = null;
		try {
			// Get 44.1 kHz PCM from the sound card.
			AudioFormat format = AudioUtil.getPCMFormat44100();
			int bufferSize = AudioUtil.getPCMBufferSize(format);
			try {
				if (this.getAudioProperties() != null
						&& this.getAudioProperties().getMicrophoneMixer() != null) {
					try {
						targetLine = AudioControl.getTargetDataLine(this
								.getAudioProperties().getMicrophoneMixer(),
								format);
					} catch (Exception ex) {
						targetLine = null;
						SipLogger.error("captureSpeex", ex);
					}
				}
				if (targetLine == null) {
					SipLogger.debug("Capture: Using Default Mixer!");
					targetLine = AudioSystem.getTargetDataLine(format);
				}
				SipLogger.debug("TargetDataLine : "
						+ targetLine.getLineInfo());
				try {
					targetLine.open(format, bufferFactor * bufferSize);
				} catch (Exception e) {
					// Close the line and retry once
					SipLogger.error(
							"captureSpeex:TargetDataLine couldn't be opened!",
							e);
					try {
						targetLine.close();
					} catch (Exception ex) {
					}
					targetLine.open(format, bufferFactor * bufferSize);
				}
			} catch (Exception e) {
				// Exiting captureSpeex with reportAudioDevices
				SipLogger.error("captureSpeex\n"
						+ audioControl.reportAudioDevicesToString() + "\n", e);
				// Any failure while getting or opening the line ends capture, logging the device
				// report from audioControl; the finally still runs.
				return;
			}
			setMinVolume(targetLine);

			// Get 8kHz PCM to convert for NB Speex
			AudioFormat format8000 = AudioUtil.getPCMFormat8000();
			AudioUtil.getPCMBufferSize(format8000);
			AudioInputStream highRateStream = new AudioInputStream(targetLine);
			SampleRateConversionProvider srcp = new SampleRateConversionProvider();
			AudioInputStream finalStream = srcp.getAudioInputStream(format8000,
					highRateStream);
			// Both streams are recorded so stopProcessing can close them and end the read below.
			openStreams.add(highRateStream);
			openStreams.add(finalStream);

			float rate = format8000.getSampleRate();
			int channel = format8000.getChannels();
			int mode = 0;
			int quality = 8;
			// At the 8 kHz rate used here the first branch always applies, so mode is 0
			// (narrowband).
			if (rate < 12000) {
				/*
				 * Narrowband
				 */
				mode = 0;
			} else if (rate < 24000) {
				/*
				 * Wideband
				 */
				mode = 1;
			} else {
				/*
				 * Ultra-Wideband
				 */
				mode = 2;
			}

			/*
			 * Init the Speex encoder for required mode, quality and format (rate
			 * & channel)
			 */
			SpeexEncoder speexEncoder = new SpeexEncoder();
			SipLogger.debug("Capture: Using mode: " + mode + ", sampleRate: "
					+ rate + ", channels: " + channel + ", quality: " + quality);
			speexEncoder.init(mode, quality, (int) rate, channel);
			speexEncoder.getEncoder().setComplexity(7);
			speexEncoder.getEncoder().setVad(false);
			speexEncoder.getEncoder().setDtx(false);

			// Encoder expects data in chunks of frame size
			int packetSize = channel * 2 * speexEncoder.getFrameSize();
			SipLogger.debug("Capture: Speex Framesize : " + packetSize + " / "
					+ speexEncoder.getFrameSize());

			// Data Buffers
			byte[] data = new byte[50000];

			// Start capture
			targetLine.start();

			// The first quality check comes 6 seconds after start; each later check is scheduled 5
			// seconds after the previous one.
			long qTimer = System.currentTimeMillis() + 6000;
			while (true) {
				if (!active) {
					break;
				}
				int numBytesRead;
				try {
					// Get raw PCM data from the TargetDataLine
					numBytesRead = finalStream.read(data, 0, packetSize);
					if (numBytesRead == -1) {
						break;
					}

					if (silence) {
						for (int i = 0; i < numBytesRead; i++) {
							data[i] = 0;
						}
					}
				} catch (Exception e) {
					break;
				}

				// If the measured quality equals the current one and is below 8, it steps up, by 3
				// when it is 5 or less and by 1 otherwise; any other value is adopted as is. E.g.
				// quality 4 at rate 16 gives q = 4, so quality becomes 7; a later rate of 19 gives
				// q = 6, which differs from 7, so quality drops to 6.
				if (System.currentTimeMillis() > qTimer) {
					int q = getQualityByBandwith();
					if (q == quality && q < 8) {
						if (q <= 5) {
							quality = q + 3;
						} else {
							quality = q + 1;
						}
					} else {
						quality = q;
					}
					// The encoder is reinitialised with the new quality, keeping mode, rate and
					// channels.
					speexEncoder.init(mode, quality, (int) rate, channel);
					SipLogger.debug("Quality : " + quality);
					qTimer = System.currentTimeMillis() + 5000;
				}

				// Encode the data
				speexEncoder.processData(data, 0, numBytesRead);

				// Get the Encoded data
				int size = speexEncoder.getProcessedDataByteSize();
				// Sized to the encoder's output for this frame, so each packet carries only
				// encoded bytes.
				byte[] encoded = new byte[size];
				speexEncoder.getProcessedData(encoded, 0);

				// RTP Packet
				(this.rtpSession).sendRTPPacket(encoded);
			}
			try {
				finalStream.close();
			} catch (Exception e) {
			}
			try {
				highRateStream.close();
			} catch (Exception e) {
			}
		} catch (Exception e) {
			SipLogger.error("captureSpeex", e);
		} finally {
			if (targetLine != null) {
				SipLogger.debug("Capture: Closing Target Data Line...");
				try {
					if (targetLine.isRunning()) {
						targetLine.stop();
					} else {
						SipLogger.debug("targetLine already stopped!");
					}
				} catch (Exception ex) {
				}
				try {
					targetLine.flush();
				} catch (Exception ex) {
				}
				try {
					if (targetLine.isOpen()) {
						targetLine.close();
					} else {
						SipLogger.debug("targetLine already closed!");
					}
					targetLine = null;
				} catch (Exception ex) {
				}
				targetLine = null;
			}
			SipLogger.debug("Capture: ...done!");
		}
	}

	/**
	 * Follows the Speex path up to the resampler, then encodes each 8 kHz chunk with iLBC at a
	 * fixed packet size and no quality changes.
	 */
	protected void captureILBC() {
		// Records audio, converts it to 8 kHz and encodes it with iLBC.
		SipLogger.debug("Capture: Capture iLBC Codec!");
		targetLine = null;
		try {
			// Get 44.1 kHz PCM from the sound card.
			AudioFormat audioFormat = AudioUtil.getPCMFormat44100();
			int bufferSize = AudioUtil.getPCMBufferSize(audioFormat);
			try {
				if (this.getAudioProperties() != null
						&& this.getAudioProperties().getMicrophoneMixer() != null) {
					try {
						targetLine = AudioControl.getTargetDataLine(this
								.getAudioProperties().getMicrophoneMixer(),
								audioFormat);
					} catch (Exception ex) {
						targetLine = null;
						SipLogger.error("captureILBC", ex);
					}
				}
				if (targetLine == null) {
					SipLogger.debug("captureILBC: Using Default Mixer!");
					targetLine = AudioSystem.getTargetDataLine(audioFormat);
				}
				SipLogger.debug("TargetDataLine : "
						+ targetLine.getLineInfo());
				try {
					targetLine.open(audioFormat, bufferFactor * bufferSize);
				} catch (Exception e) {
					// Close the line and retry once
					SipLogger.error(
							"captureILBC:TargetDataLine couldn't be opened!", e);
					try {
						targetLine.close();
					} catch (Exception ex) {
					}
					targetLine.open(audioFormat, bufferFactor * bufferSize);
				}
			} catch (Exception e) {
				// Exiting captureILBC with reportAudioDevices
				SipLogger.error(
						"captureILBC\n" + audioControl.reportAudioDevicesToString()
								+ "\n", e);
				return;
			}
			setMinVolume(targetLine);

			// Get 8kHz PCM to convert for iLBC
			audioFormat = AudioUtil.getPCMFormat8000();
			AudioInputStream highRateStream = new AudioInputStream(targetLine);
			SampleRateConversionProvider srcp = new SampleRateConversionProvider();
			AudioInputStream finalStream = srcp.getAudioInputStream(
					audioFormat, highRateStream);
			openStreams.add(highRateStream);
			openStreams.add(finalStream);
			/* Init the iLBC encoder */
			ILBCEncoder encoder = new ILBCEncoder();
			// The encoder is opened before its packet size is read and before any data is
			// processed.
			encoder.open();

			// Encoder expects data in chunks of frame size
			int packetSize = AudioUtil.getPCMBufferSize(audioFormat);
			SipLogger.debug("Capture: iLBC Framesize : " + packetSize + " / "
					+ encoder.getEncodedPacketSize());

			// Data Buffers
			byte[] data = new byte[packetSize];
			// One output array sized to the encoder's packet length is allocated once and passed
			// to sendRTPPacket on every iteration.
			byte[] encoded = new byte[encoder.getEncodedPacketSize()];

			// Start capture
			targetLine.start();
			while (true) {
				if (!active) {
					break;
				}
				int numBytesRead;
				try {
					// Get raw PCM data from the TargetDataLine
					numBytesRead = finalStream.read(data, 0, packetSize);
					if (numBytesRead == -1) {
						break;
					}

					if (silence) {
						for (int i = 0; i < numBytesRead; i++) {
							data[i] = 0;
						}
					}
				} catch (Exception e) {
					break;
				}

				// Encode the data
				encoder.process(data, numBytesRead, encoded, encoded.length);

				// RTP Packet
				rtpSession.sendRTPPacket(encoded);
			}
			try {
				finalStream.close();
			} catch (Exception e) {
			}
			try {
				highRateStream.close();
			} catch (Exception e) {
			}
		} catch (Exception e) {
			SipLogger.error("captureILBC", e);
		} finally {
			if (targetLine != null) {
				SipLogger.debug("Capture: Closing Target Data Line...");
				try {
					if (targetLine.isRunning()) {
						targetLine.stop();
					} else {
						SipLogger.debug("targetLine already stopped!");
					}
				} catch (Exception ex) {
				}
				try {
					targetLine.flush();
				} catch (Exception ex) {
				}
				try {
					if (targetLine.isOpen()) {
						targetLine.close();
					} else {
						SipLogger.debug("targetLine already closed!");
					}
					targetLine = null;
				} catch (Exception ex) {
				}
				targetLine = null;
			}
			SipLogger.debug("Capture: ...done!");
		}
	}

	/**
	 * Maps the session data rate to a Speex quality level using descending thresholds: a rate of
	 * 22 or more gives 8, above 18 gives 6, above 15 gives 4, above 13 gives 2, and anything else
	 * gives 1. E.g. exactly 18.0 fails the second test but passes the third and returns 4, and
	 * 13.0 returns 1.
	 */
	protected int getQualityByBandwith() {
		if (rtpSession.getDataRate() >= 22.0F) {
			return 8;
		} else if (rtpSession.getDataRate() > 18.0F) {
			return 6;
		} else if (rtpSession.getDataRate() > 15.0F) {
			return 4;
		} else if (rtpSession.getDataRate() > 13.0F) {
			return 2;
		} else {
			return 1;
		}
	}

	public static void main(String[] args) {

	}
}
