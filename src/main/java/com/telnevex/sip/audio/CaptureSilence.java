/*
 * Sends the RTP session encoded packets made from queued audio streams instead of from a capture
 * device; the constructor queues a single SilenceAudioInputStream. run takes the streams one at a
 * time from inputStreams through nextStream, builds an encoder for the session's payload type over
 * each one, and sends packets until that stream ends or stopProcessing clears active. Sending is
 * paced in groups of five packets against their play time.
 */
package com.telnevex.sip.audio;

import com.telnevex.logger.SipLogger;
import com.telnevex.rtpv2.RTPSession;
import com.telnevex.sip.audio.encoder.ALAWEncoder;
import com.telnevex.sip.audio.encoder.AudioEncoder;
import com.telnevex.sip.audio.encoder.GSMEncoder;
import com.telnevex.sip.audio.encoder.SPEEXEncoder;
import com.telnevex.sip.audio.encoder.ULAWEncoder;
import com.telnevex.sip.audio.streams.SilenceAudioInputStream;

import java.io.IOException;
import java.util.LinkedList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

/**
 * Sends encoded silence instead of captured audio
 */
public class CaptureSilence extends Capture 
{
    /**
     * Stream currently being encoded. nextStream closes it before moving on to the next stream or
     * when the queue runs out.
     */
    protected AudioInputStream lowRateStream = null;
    
    /** Open input streams which want to read their audio from */
    protected LinkedList<AudioInputStream> inputStreams;
    
    /** Indicates whether we are running right now */
    protected boolean active = true;
    
    /**
     * Constructor
     * @param s The RTPSession to send the audio to
     */
    public CaptureSilence(RTPSession s)
    {
    	setRtpSession(s);
        inputStreams = new LinkedList<AudioInputStream>();
        // Streams must be queued before run starts, because run drains the list and ends once it
        // is empty.
        initAudioStreams();
    }
    
    /**
     * Init the streams to use for capturing
     */
    protected void initAudioStreams()
    {
        /// Use silence 
        AudioInputStream audioStream = new SilenceAudioInputStream();
        inputStreams.addLast(audioStream);
    }
    
    /**
     * Finish sending audio and virtual capturing
     */
    public void stopProcessing()
    {
    	SipLogger.debug("Capture: StopProcessing()");
        active = false;
        // Calling notify on this needs its monitor, hence the synchronized block; it wakes one
        // thread waiting on this object.
        notifyGroup();
        synchronized (this) {
			this.notify();
		}        
    }

    /**
     * Retrieves the next inputstream from the list
     * @return
     */
    protected AudioInputStream nextStream()
    {
        AudioInputStream stream;
        
        // With the queue empty, the last stream is closed and null is returned, which ends run's
        // outer loop.
        if(inputStreams.isEmpty())
        {
            stream = null;
            if(lowRateStream != null) {
                try 
                {
                    lowRateStream.close();
                }
                catch (IOException e) {
                }
            }
        }
        else
        {
            if(lowRateStream != null) {
                try {
                    lowRateStream.close();
                }
                catch (IOException e) {
                }
            }
            
            // Streams are taken in the order they were queued.
            lowRateStream = inputStreams.removeFirst();
            stream = lowRateStream;
        }
        
        return stream;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run()
    {
        SipLogger.debug("Capture: CaptureSilence!");
        // Start Capture
        if(this.rtpSession == null) 
        {
        	SipLogger.error("CaptureSilence: No RTPSession defined!");
        } 
        else 
        {
	        AudioInputStream sourceStream = null;
	        try 
	        {
	            // Open source stream
	            while((sourceStream = nextStream()) != null) 
	            {
	                // Create Encoder
	                AudioFormat af = sourceStream.getFormat();
                    int pcmPacketSize = AudioUtil.getPCMBufferSize(af);
                    int frames = pcmPacketSize/af.getFrameSize(); 
                    float msPerPacket = ((float)frames)/af.getFrameRate()*(float)1000;
                    // Two ms less than the play time: 20 ms packets give 18, so pacing runs
                    // slightly ahead of real time.
                    long delay = (long) msPerPacket - 2L;
                    SipLogger.debug("MS per Packet : "+msPerPacket + " / " + delay);
                    
                    AudioEncoder audioEncoder;
	                // Only types 0, 3, 8 and 97 are handled. Any other type returns from run, and
	                // the finally block closes the current stream.
	                switch (rtpSession.getPayloadType()) {
		                case 0:
		                {
		                    audioEncoder = new ULAWEncoder();
		                    audioEncoder.setSourceStream(sourceStream);
		                    break;
		                }
		                case 3: 
		                {
		                    audioEncoder = new GSMEncoder();
		                    audioEncoder.setSourceStream(sourceStream);
		                    break;
		                }
		                case 8:
		                {
		                    audioEncoder = new ALAWEncoder();
		                    audioEncoder.setSourceStream(sourceStream);
		                    break;
		                }
		                case 97:
		                {
		                    audioEncoder = new SPEEXEncoder(this.rtpSession);
		                    audioEncoder.setSourceStream(sourceStream);
		                    break;
		                }
		                default: 
		                	return;
	                }
	                
	                long timer = System.currentTimeMillis();
	                int packetCount = 0;
	                // After stopProcessing this loop exits and the outer loop fetches the next
	                // stream. With the single default stream, nextStream then closes it and
	                // returns null.
	                while(active)
	                {
	                    byte[] packetBuffer = audioEncoder.getEncodedPacket();
	                    
	                    // End of stream reached
	                    if(packetBuffer == null) {
	                        SipLogger.debug("End of Stream reached!");
	                        break;
	                    }
	                    
	                    // Send Packet
	                    rtpSession.sendRTPPacket(packetBuffer);
	                    packetCount++;
	                    
	                    /** Pace sending: after every 5th packet wait for the rest of their play time */
	                    if(packetCount % 5 == 0) 
	                    {
	                        // Example: with delay 18, five packets sent in 3 ms leave 90 - 3 = 87
	                        // ms to sleep. If they took more than 90 ms there is no sleep and the
	                        // timer just restarts.
	                        long restDelay = System.currentTimeMillis()-timer;
	                        restDelay = (delay*5)-restDelay;
	                        if(restDelay > 0) {
		                        Thread.sleep(restDelay);
	                        }
	                        timer = System.currentTimeMillis();
	                    }
	                }
	            }
	        } 
	        catch (Exception e) 
	        {
	            SipLogger.error("CaptureTestCall", e);
	        } 
	        finally {
	            SipLogger.debug("Capture: Closing sourceStream...");
	            // After a normal end sourceStream is null, because nextStream has already closed
	            // the last stream. It is non-null here only when an exception interrupted a
	            // stream.
	            if(sourceStream != null) {
	                try 
	                {
	                    sourceStream.close();
	                }
	                catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	            SipLogger.debug("Capture: ...done!");
	        }
        }
    }
}
