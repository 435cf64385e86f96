/*
 * Plays the audio of an RTP session through a Java Sound output line. run picks a path by payload
 * type: 98 decodes iLBC, 97 decodes Speex, and 0, 3 and 8 wrap rtpStream in an AudioInputStream
 * that is converted to 8 kHz PCM. Each path opens a SourceDataLine on the configured speaker
 * mixer, or the default one if that fails. It then loops reading, muting or dropping silent
 * chunks, and writing to the line until active is cleared, the stream ends or an error stops it.
 * Its finally block drains and closes the line. stopProcessing clears active and closes the
 * conversion streams.
 */
package com.telnevex.sip.audio;

import com.telnevex.lib.mixer.AudioControl;
import com.telnevex.logger.SipLogger;
import com.telnevex.rtpv2.RTPSession;
import com.telnevex.rtpv2.RTPStream;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import net.java.sip.communicator.impl.media.codec.ilbc.ILBCDecoder;

import org.tritonus.sampled.convert.gsm.GSMFormatConversionProvider;

public class PlayAudio extends Play {

	/**
	 * The play channel, shared by all three paths; each finally block closes it and sets it back
	 * to null.
	 */
	protected SourceDataLine sourceLine = null;
	/**
	 * Loop flag for every play path; this class only ever clears it, in stopProcessing, so an
	 * instance plays once.
	 */
	protected boolean active = true;
	/**
	 * Encoded stream over rtpStream for payload types 0, 3 and 8, kept in a field so
	 * stopProcessing and the finally block can close it.
	 */
	protected AudioInputStream playbackInputStream = null;
	/**
	 * PCM stream converted from playbackInputStream; the loop in run reads from this one.
	 */
	protected AudioInputStream targetInputStream = null;
	/**
	 * The line is opened with bufferFactor times the PCM buffer size of the target format, giving
	 * room for eight such buffers.
	 */
	protected int bufferFactor = 8;
	/**
	 * Tolerance passed to AudioUtil.checkSilence when deciding whether a chunk that does not fit
	 * the line may be dropped.
	 */
	protected int silenceRange = 20;
	/**
	 * Source of received payload bytes for every path; left null if the constructor could not
	 * create it.
	 */
	protected RTPStream rtpStream;
	
	public PlayAudio(RTPSession rtpSession)
	{
		//Set TraceAudioConverter property
		System.setProperty("TraceAudioConverter", "true");
		this.setRtpSession(rtpSession);
		try {
			// An IOException here is only logged, so rtpStream stays null and the failure shows up
			// later inside the play path.
			rtpStream = new RTPStream(rtpSession);
		}
		catch (IOException e)
		{
			SipLogger.error("PlayAudio", e);
		}
	}
	
	@Override
	public void run()
	{
		SipLogger.debug("PlayAudio()");
		// Read once per run; 98 and 97 are dynamic RTP payload types bound here to iLBC and Speex.
		int payloadType = rtpSession.getPayloadType();
		
		if (payloadType == 98)
		{
			//We use iLBC
			playILBC();
		}
		else if (payloadType == 97)
		{
			//We use Speex
			playSpeex();
		}
		else //We use GSM ULAW ALAW
		{
			try {
				// Reset before probing mixers so the fallback below can tell that no configured
				// mixer gave a line.
				sourceLine = null;
				AudioFormat lineFormat = null;
				// Value written over every byte while muted; it stays 0 for GSM.
				int silenceByte = 0;
	
				if (payloadType==0) {
					lineFormat=AudioUtil.getULAWFormat();
					silenceByte = 255;
				}
				if (payloadType==3) lineFormat=AudioUtil.getGSM610Format();
				if (payloadType==8) {
					lineFormat=AudioUtil.getALAWFormat();
					silenceByte = 213;
				}
				
				// Any payload type other than 0, 3 and 8 ends playback before a line is opened,
				// and the finally block then has nothing to close.
				if (lineFormat == null)
				{
					SipLogger.debug("Play: Payload Type not supported : "+payloadType);
					return;
				}
				
				// All paths play this same PCM format; bufferSize is AudioUtil's buffer length for
				// it.
				AudioFormat targetFormat = AudioUtil.getPCMFormat8000();
				int bufferSize = AudioUtil.getPCMBufferSize(targetFormat);
	                        
				SipLogger.debug("Play: TargetFormat : "+targetFormat);
	
				try {                                                   
					// The configured speaker mixer is tried first; any failure is logged and falls
					// through to the default mixer below.
					if (getAudioProperties() != null && getAudioProperties().getSpeakerMixer() != null)
					{
						try {
							sourceLine = AudioControl.getSourceDataLine(getAudioProperties().getSpeakerMixer(), targetFormat);
						}
						catch (Exception e)
						{
							sourceLine = null;
							SipLogger.error("getSourceDataLine", e);
						}
					}
					// The default-mixer lookup throws LineUnavailableException when no line
					// supports targetFormat.
					if (sourceLine == null) {
						SipLogger.debug("Play: Using Default Mixer!");
						sourceLine = AudioSystem.getSourceDataLine(targetFormat);
					}

					//The sourceLine is also called the play channel
					sourceLine.open(targetFormat, bufferFactor*bufferSize);

					SipLogger.debug("Play: Using Format "+sourceLine.getFormat()+" / Buffer : "+sourceLine.getBufferSize());
					SipLogger.debug("Play: Using Mixer "+sourceLine.getClass().getSimpleName());
				} 
	
				catch (LineUnavailableException ex) {
					// Playback ends here; the finally block still releases a line that was
					// obtained but could not be opened.
					SipLogger.debug("Play: Unable to open the line: " + ex);
					return;
				}
	
				//Set software volume control
				setMinVolume(sourceLine);
	
				// Cleared so that the null check below catches a case where no converter was set
				// up.
				targetInputStream = null;
				
				if (payloadType==0) {
					// Length -1 (AudioSystem.NOT_SPECIFIED) makes the stream open-ended, so it
					// ends only when the underlying read reports end of stream.
					playbackInputStream = new AudioInputStream(
							rtpStream, lineFormat, -1L);
					
					targetInputStream = AudioSystem.getAudioInputStream(targetFormat, playbackInputStream);
				}
	
				if (payloadType==3) {
					// GSM is converted through the Tritonus provider directly, not through the
					// AudioSystem lookup used for 0 and 8.
					GSMFormatConversionProvider converter = new GSMFormatConversionProvider();
					playbackInputStream = new AudioInputStream(
								rtpStream, lineFormat, -1L);
					targetInputStream = converter.getAudioInputStream(targetFormat, playbackInputStream);
				}
			
				if (payloadType==8) {
					playbackInputStream = new AudioInputStream(
							rtpStream, lineFormat, -1L);
					
					targetInputStream = AudioSystem.getAudioInputStream(targetFormat, playbackInputStream);
				}
	
				if (targetInputStream == null)
				{
					SipLogger.debug("Play: Unable to convert stream of format " +lineFormat+" to format "+targetFormat);
					return;
				}
	
				// The read size comes from lineFormat, while the bytes read are converted PCM from
				// targetInputStream.
				int frameSizeInBytes = AudioUtil.getPCMBufferSize(lineFormat);
	
				byte playBuffer[] = new byte[frameSizeInBytes];
	
				SipLogger.debug("Play: Starting Source Data Line : "+playBuffer.length+" / "+frameSizeInBytes);
				sourceLine.start();
	
					// Counts consecutive failed iterations; any chunk that reaches the write step
					// resets it.
					int errorCount = 0;
					while (active) {
						try {
						// Returns -1 once the converted stream is exhausted, which ends playback
						// through the finally block.
						int numBytesRead =  targetInputStream.read(playBuffer, 0, frameSizeInBytes);
						if (numBytesRead == -1) 
						{
							SipLogger.debug("Play: Audio Data Read : EOF");
							return;  
						}
						
						// silence is inherited from Play. While it is set, data is still read,
						// which keeps consuming the stream, but silenceByte is written in its
						// place.
						if (silence)
						{
							for (int q = 0; q < numBytesRead; q++) playBuffer[q] =  (byte) silenceByte;
						}
						else
						{
							// A silent chunk is dropped only when the line cannot take it all
							// right now. For example, with 320 bytes read and 200 free, a chunk
							// that checkSilence accepts is skipped, so the backlog does not grow.
							if (numBytesRead > sourceLine.available())
							{
								// Check to see if the incoming audio data array is just silence.
								if (AudioUtil.checkSilence(playBuffer, silenceRange)) {
									// It is, so drop it.
									continue;
								}
							}
						}
			
						errorCount = 0;
			
						// Send the packet to the play channel for playback.
						int totalBytesWritten = 0;
						int bytesWritten = 0;
						int bytesToWrite = numBytesRead;
			
						// write may accept fewer bytes than offered, so this loop keeps writing
						// from the advancing offset until the whole chunk is queued.
						while(bytesToWrite > 0){
							bytesWritten = sourceLine.write(playBuffer, totalBytesWritten, bytesToWrite);
							totalBytesWritten = totalBytesWritten + bytesWritten;
							bytesToWrite = bytesToWrite - bytesWritten;
			
						}
			
						continue;
						} catch (Exception e) {
							// Logs the 1st, 11th, 21st and later consecutive errors (errorCount 0,
							// 10, 20) rather than every one.
							if (errorCount % 10 == 0)
							{
								SipLogger.debug("Play: Audio Error : "+e.getMessage());
								SipLogger.error("run", e);
							}
							errorCount++;
							
							// The count is raised before this check, so the 1001st consecutive
							// failure ends playback.
							if (errorCount > 1000)
							{
								return;
							}
						}
		
					}
					
				} catch (Exception e) {
					// Covers failures outside the read loop, such as a conversion that
					// getAudioInputStream cannot provide.
					SipLogger.error("run", e);
				} finally {
					// Wait for the line to finish playing, then clean up.
					if (sourceLine != null)
					{
						SipLogger.debug("Play: Closing Source Data Line...");
						sourceLine.drain();
						sourceLine.stop();
						sourceLine.flush();
						sourceLine.close();
						// Cleared so stopProcessing and any later path do not see a closed line.
						sourceLine = null;
						
						// The streams are closed only when a line existed; failures here are
						// ignored, including a stream that was never created.
						try { playbackInputStream.close(); } catch (Exception e) {}
						playbackInputStream = null;
						
						try { targetInputStream.close(); } catch (Exception e) {}
						targetInputStream = null;
						SipLogger.debug("Play: ...done!");
					}
				}
	
		}
	}
	
	/**
	 * Only the two conversion streams used by payload types 0, 3 and 8 are closed here. The iLBC
	 * and Speex loops read rtpStream directly, so they stop only at their next check of active.
	 */
	@Override
	public void stopProcessing() {
		SipLogger.debug("Play: StopProcessing()");
		active = false;
		
		if (targetInputStream != null)
		{
			try {
				SipLogger.debug("Play: stopping targetInputStream...");
				targetInputStream.close();
				SipLogger.debug("Play: ...done!");
			} catch (IOException e) {
			}
		}
		if (playbackInputStream != null)
		{
			try {
				SipLogger.debug("Play: stopping playbackInputStream...");
				playbackInputStream.close();
				SipLogger.debug("Play: ...done!");
			} catch (Exception e) { }
		}
	}

	/**
	 * Decodes Speex packets from rtpStream into PCM. Line setup, silence handling, the write loop
	 * and cleanup follow the same rules as run.
	 */
	protected void playSpeex()
	{
		//Play Speex
		int silenceByte = 0;

			try {
				SipLogger.debug("Play: Using Speex Audio Codec!");
	                                   
				sourceLine = null;
	                        
				AudioFormat targetFormat = AudioUtil.getPCMFormat8000();
				int bufferSize = AudioUtil.getPCMBufferSize(targetFormat);
				
		                
				try {
					if (getAudioProperties() != null && getAudioProperties().getSpeakerMixer() != null)
					{
						try {
							sourceLine = AudioControl.getSourceDataLine(getAudioProperties().getSpeakerMixer(), targetFormat);
						}
						catch (Exception e)
						{
							sourceLine = null;
							SipLogger.error("getSourceDataLine", e);
						}
					}
					
	                
					if (sourceLine == null) {
						SipLogger.debug("Play: Using Default Mixer!");
						sourceLine = AudioSystem.getSourceDataLine(targetFormat);
					}
	                        
					SipLogger.debug("Play: SourceDataLine : "+sourceLine.getLineInfo());                       

	
					//The sourceLine is also called the play channel
					sourceLine.open(targetFormat, bufferFactor*bufferSize);

				} catch (LineUnavailableException ex) {
					SipLogger.error("playSpeex", ex);
					return;
				}
	
				//Set software volume control
				setMinVolume(sourceLine);
	
                                int mode;
                                // Speex mode chosen from the sample rate: below 12000 gives 0,
                                // below 24000 gives 1, otherwise 2. An 8000 Hz target gives mode
                                // 0.
                                if (targetFormat.getSampleRate() < 12000) {
                                    mode = 0;
                                }
                                else if (targetFormat.getSampleRate() < 24000) {
                                    mode = 1;
                                }
                                else {
                                    mode = 2;
                                }
	                        int bodyBytes = 0;
                                // Quality is fixed and is used only to compute bodyBytes for the
                                // log below.
                                int quality = 8;
                                int stereo = 0;
                                
				byte[] buffer = new byte[500];
				org.xiph.speex.SpeexDecoder decoder = new org.xiph.speex.SpeexDecoder();
	                        
                                SipLogger.debug("Play: Using mode: "+mode+", sampleRate: "+targetFormat.getSampleRate()+", channels: "+targetFormat.getChannels()+", quality: "+quality);
                                
                                // The decoder is set to the same mode, rate and channel count as
                                // the line so its output can be written unchanged.
                                decoder.init(mode, (int)targetFormat.getSampleRate(), targetFormat.getChannels(), true);
                                
                            // bodyBytes adds the encoder frame sizes in bits for each band at this
                            // quality; it is logged but sizes no buffer.
                            switch (mode) {
                            case 0:
                                bodyBytes = org.xiph.speex.NbEncoder.NB_FRAME_SIZE [org.xiph.speex.NbEncoder.NB_QUALITY_MAP [quality]];
                                if (targetFormat.getChannels() > 1) {
                                    stereo = 1;
                                }
                                break;
                            case 1:
                                bodyBytes = org.xiph.speex.SbEncoder.NB_FRAME_SIZE [org.xiph.speex.SbEncoder.NB_QUALITY_MAP [quality]];
                                bodyBytes += org.xiph.speex.SbEncoder.SB_FRAME_SIZE [org.xiph.speex.SbEncoder.WB_QUALITY_MAP [quality]];
                                if (targetFormat.getChannels() > 1) {
                                    stereo = 2;
                                }
                                break;
                            case 2:
                                bodyBytes = org.xiph.speex.SbEncoder.NB_FRAME_SIZE [org.xiph.speex.SbEncoder.NB_QUALITY_MAP [quality]];
                                bodyBytes += org.xiph.speex.SbEncoder.SB_FRAME_SIZE [org.xiph.speex.SbEncoder.WB_QUALITY_MAP [quality]];
                                bodyBytes += org.xiph.speex.SbEncoder.SB_FRAME_SIZE [org.xiph.speex.SbEncoder.UWB_QUALITY_MAP [quality]];
                                if (targetFormat.getChannels() > 1) {
                                    stereo = 3;
                                }
                                break;
                            }
                            // Bits rounded up to bytes; for example, 300 bits gives (300+7)>>3 =
                            // 38.
                            bodyBytes = (bodyBytes+7)>>3;
                            // Stereo adds 1, 2 or 3 bytes, as set by the mode switch above.
                            if (targetFormat.getChannels() > 1) {
                                bodyBytes += stereo;
                            }
                                
                                SipLogger.debug("Bodybytes : "+bodyBytes+" / "+mode);
					sourceLine.start();
					int frameSizeInBytes = AudioUtil.getPCMBufferSize(targetFormat);
					byte playBuffer[] = new byte[frameSizeInBytes];
  
					while (active)  
					{
						int bytes;
						try {
							// Each read hands up to 500 payload bytes to the decoder; end of
							// stream or an IOException ends playback through the finally block.
							bytes = rtpStream.read(buffer, 0, buffer.length);
	                        
							if (bytes == -1) {  
								return;  
							}  

						}
						catch (IOException e)
						{
							SipLogger.error("playSpeex", e);
							return;
						}
						
						//Process data...
						          try {
							      
						          	// A corrupt packet is only logged, and the loop still goes on
						          	// to getProcessedData.
						          	decoder.processData(buffer, 0, bytes);
						          }
						          catch (java.io.StreamCorruptedException e) {
						              SipLogger.error("playSpeex", e);
						          }
						
						
						// From here on, bytes is the decoded PCM length, not the packet length.
						bytes = decoder.getProcessedData(playBuffer, 0);
						
						
						if (silence)
						{
							for (int q = 0; q < bytes; q++) playBuffer[q] =  (byte) silenceByte;
						}
						else
						{
							// Same rule as in run: a silent chunk is dropped only when the line
							// lacks room for it.
							if (bytes > sourceLine.available())
							{
								// Check to see if the incoming audio data array is just silence.
								if (AudioUtil.checkSilence(playBuffer, silenceRange)) {
									// It is, so drop it.
									continue;
								}
							}
						}
			
						
						// Send the packet to the play channel for playback.
								int totalBytesWritten = 0;
								int bytesWritten = 0;
								int bytesToWrite = bytes;
								while(bytesToWrite > 0){
									bytesWritten = sourceLine.write(playBuffer, totalBytesWritten,bytesToWrite);
									totalBytesWritten = totalBytesWritten + bytesWritten;
									bytesToWrite = bytesToWrite - bytesWritten;
									
								}
	
					} 
				} 
				catch (Exception e) {
					SipLogger.error("playSpeex", e);
					return;			
				}
				finally {
					// Wait for the line to finish playing, then clean up.
					if (sourceLine != null)
					{
						SipLogger.debug("Play: Closing Source Data Line...");
						sourceLine.drain();
						sourceLine.stop();
						sourceLine.flush();
						sourceLine.close();
						sourceLine = null;
						
						// This path never sets the stream fields; they are only cleared.
						playbackInputStream = null;
						targetInputStream = null;
						SipLogger.debug("Play: ...done!");
					}
				}


	}
	
	/**
	 * Decodes iLBC packets with ILBCDecoder and plays the PCM. Unlike playSpeex, end of stream and
	 * write failures break out of the loop instead of returning, and a SecurityException from line
	 * lookup also ends playback.
	 */
	protected void playILBC()
	{	
		//Play ILBC
		int silenceByte = 0;
		try {

				SipLogger.debug("Play: Using iLBC Audio Codec!");
				
				sourceLine = null;
	                        
				AudioFormat targetFormat = AudioUtil.getPCMFormat8000();
				int bufferSize = AudioUtil.getPCMBufferSize(targetFormat);

				try {                                                   
					if (getAudioProperties() != null && getAudioProperties().getSpeakerMixer() != null)
					{
						try {
							sourceLine = AudioControl.getSourceDataLine(getAudioProperties().getSpeakerMixer(), targetFormat);
						}
						catch (Exception e)
						{
							sourceLine = null;
							SipLogger.error("getSourceDataLine", e);
						}
					}
					if (sourceLine == null) {
						SipLogger.debug("Play: Using Default Mixer!");
						sourceLine = AudioSystem.getSourceDataLine(targetFormat);
					}
					
					SipLogger.debug("Play: SourceDataLine : "+sourceLine.getLineInfo());                       
	
					//The sourceLine is also called the play channel
					sourceLine.open(targetFormat, bufferFactor*bufferSize);
				} 
	
				catch (LineUnavailableException ex) {
					SipLogger.error("playILBC", ex);
					return;
				} catch (SecurityException ex) {
					SipLogger.error("playILBC", ex);
					return;
				}
	
				//Set software volume control
				setMinVolume(sourceLine);
	
				ILBCDecoder decoder=new ILBCDecoder();
	
				//Enable the line for playback
				sourceLine.start(); 
					
					int frameSizeInBytes = AudioUtil.getPCMBufferSize(targetFormat);
					byte playBuffer[] = new byte[frameSizeInBytes];
	
					// Sized to the decoder's largest packet so one read can hold a whole packet.
					byte[] buffer = new byte[decoder.getMAXPacketSize()];
	
					while (active)  
					{
						int bytes;
						try {
							bytes = rtpStream.read(buffer, 0, buffer.length);
	                        
							if (bytes == -1) {  
								break;  
							}  

						}
						catch (IOException e)
						{
							SipLogger.error("playILBC", e);
							return;
						}
						
						// On a decoding error the raw packet length is kept
						int ilbcbytes = bytes;
						try
						{
							// process returns the number of PCM bytes it placed in playBuffer.
							ilbcbytes = decoder.process(buffer,bytes,playBuffer,playBuffer.length);
						}
						catch (Exception e)
						{
							SipLogger.error("playILBC", e);
						}
	
						try
						{
							if (silence)
							{
								for (int q = 0; q < ilbcbytes; q++) playBuffer[q] =  (byte) silenceByte;
							}
							else
							{
								// Same drop rule as the other paths, applied to the decoded
								// length.
								if (ilbcbytes > sourceLine.available())
								{
									// Check to see if the incoming audio data array is just silence.
									if (AudioUtil.checkSilence(playBuffer, silenceRange)) {
										// It is, so drop it.
										continue;
									}
								}
							}
				
							
							// Send the packet to the play channel for playback.
									int totalBytesWritten = 0;
									int bytesWritten = 0;
									int bytesToWrite = ilbcbytes;
									while(bytesToWrite > 0){
										bytesWritten = sourceLine.write(playBuffer, totalBytesWritten,bytesToWrite);
										totalBytesWritten = totalBytesWritten + bytesWritten;
										bytesToWrite = bytesToWrite - bytesWritten;
										
									}
	
						}
						catch (Exception e)
						{
							SipLogger.error("playILBC", e);
							// Any failure while checking or writing ends playback; run instead
							// retries up to its error limit.
							break;
						}
	
					}
	
				} catch (Exception e) {
					SipLogger.error("playILBC", e);
				} finally {
					// Wait for the line to finish playing, then clean up.
					if (sourceLine != null)
					{
						SipLogger.debug("Play: Closing Source Data Line...");
						sourceLine.drain();
						sourceLine.stop();
						sourceLine.flush();
						sourceLine.close();
						sourceLine = null;
						
						playbackInputStream = null;
						targetInputStream = null;
						SipLogger.debug("Play: ...done!");
					}
				}

	}	
	
}
