package com.telnevex.sip.audio;

import com.telnevex.logger.SipLogger;

import javax.sound.sampled.AudioFormat;

/**
 * Factory methods for the fixed audio formats and helpers to size capture buffers by packet
 * duration.
 */
public class AudioUtil 
{
    /**
     * Get the Format of the captured data
     * @return
     */
    public static AudioFormat getULAWFormat()
    {
        float sampleRate = 8000.0F;
        //16,8
        int sampleSizeInBits = 8;
        //1,2
        int channels = 1;
        //true,false
        boolean bigEndian = false;
        // For 8-bit mono the frame size is (8/8)*1 = 1 byte and the frame rate equals the sample
        // rate.
        AudioFormat format = new AudioFormat(
        		AudioFormat.Encoding.ULAW, 
        		sampleRate, 
        		sampleSizeInBits, 
        		channels, 
        		(sampleSizeInBits/8)*channels,
        		sampleRate, 
        		bigEndian);
        
        return format;
    }
    
    /**
     * Get the Format of the captured data
     * @return
     */
    public static AudioFormat getALAWFormat()
    {
        float sampleRate = 8000.0F;
        //16,8
        int sampleSizeInBits = 8;
        //1,2
        int channels = 1;
        //true,false
        boolean bigEndian = false;
        AudioFormat format = new AudioFormat(
        		AudioFormat.Encoding.ALAW, 
        		sampleRate, 
        		sampleSizeInBits, 
        		channels, 
        		(sampleSizeInBits/8)*channels,
        		sampleRate, 
        		bigEndian);
        
        return format;
    }    

    /**
     * Get the Format of the captured data
     * @return
     */
    public static AudioFormat getGSM610Format()
    {
        float sampleRate = 8000.0F;
        // A sample size of -1 is the sampled-audio convention for "not specified"; GSM frames are
        // fixed blocks, not samples.
        int sampleSizeInBits = -1;
        int channels = 1;
        // At 50 frames a second each 33-byte frame covers 20 ms of the 8000 Hz signal, i.e. 160
        // samples.
        int frameSize = 33;
        float frameRate = 50.0F;
        boolean bigEndian = false;
        AudioFormat format = new AudioFormat(
                new javax.sound.sampled.AudioFormat.Encoding("GSM0610"),
                sampleRate,
                sampleSizeInBits,
                channels, 
                frameSize, 
                frameRate, 
                bigEndian
        );
        
        return format;
    }    

    /**
     * Get the Format of the captured data
     * @return
     */
    public static AudioFormat getPCMFormat44100()
    {
        float sampleRate = 44100.0F;
        //16,8
        int sampleSizeInBits = 16;
        //1,2
        int channels = 1;
        //true,false
        boolean bigEndian = false;
        // 16-bit mono gives a 2-byte frame; at 44100 Hz that is 88200 bytes per second.
        AudioFormat format = new AudioFormat(
        		AudioFormat.Encoding.PCM_SIGNED, 
        		sampleRate, 
        		sampleSizeInBits, 
        		channels, 
        		(sampleSizeInBits/8)*channels,
        		sampleRate, 
        		bigEndian);
        
        return format;
    }

    /**
     * Get the Format of the captured data
     * @return
     */
    public static AudioFormat getPCMFormat8000()
    {
        float sampleRate = 8000.0F;
        //16,8
        int sampleSizeInBits = 16;
        //1,2
        int channels = 1;
        //true,false
        boolean bigEndian = false;
        AudioFormat format = new AudioFormat(
        		AudioFormat.Encoding.PCM_SIGNED, 
        		sampleRate, 
        		sampleSizeInBits, 
        		channels, 
        		(sampleSizeInBits/8)*channels,
        		sampleRate, 
        		bigEndian);
        
        return format;
    }

	/**
	 * Gets the Bytes to Read from a PCM TargetDataLine for a 20ms packet
	 * @param format
	 */
	public static int getPCMBufferSize(AudioFormat format)
	{
		int frameSizeInBytes = format.getFrameSize();
		int scanRateinMS = 20;
		// Frames per packet; for 8000 Hz and 20 ms that is 8000 / 1000 * 20 = 160.
		float frames = (format.getSampleRate() / 1000F * (float) scanRateinMS);
		int maxdatasize = (int) ((float) frameSizeInBytes * frames);
		// Dividing by the frame size and multiplying back rounds the result down to whole frames.
		// At 44100 Hz, 16-bit mono, 20 ms: 882 frames, 1764 bytes.
		int maxframes = (int) (maxdatasize / frameSizeInBytes);
		int bufferLengthInBytes = maxframes * frameSizeInBytes;
		SipLogger.debug("PCMBufferSize : " + bufferLengthInBytes);
		return bufferLengthInBytes;
	}


	/**
	 * Gets the Bytes to Read from a PCM TargetDataLine for a 30ms packet
	 * @param format
	 */
	public static int getPCMBufferSize30ms(AudioFormat format)
	{
		int frameSizeInBytes = format.getFrameSize();
		int scanRateinMS = 30;
		float frames = (format.getSampleRate() / 1000F * (float) scanRateinMS);
		int maxdatasize = (int) ((float) frameSizeInBytes * frames);
		int maxframes = (int) (maxdatasize / frameSizeInBytes);
		int bufferLengthInBytes = maxframes * frameSizeInBytes;
		SipLogger.debug("PCMBufferSize : " + bufferLengthInBytes);
		return bufferLengthInBytes;
	}

	/**
	 * Gets the Bytes to Read from a PCM TargetDataLine for a 10ms packet
	 * @param format
	 */
	public static int getPCMBufferSize10ms(AudioFormat format)
	{
		// For 8000 Hz, 16-bit mono this yields 80 frames, i.e. 160 bytes.
		int frameSizeInBytes = format.getFrameSize();
		int scanRateinMS = 10;
		float frames = (format.getSampleRate() / 1000F * (float) scanRateinMS);
		int maxdatasize = (int) ((float) frameSizeInBytes * frames);
		int maxframes = (int) (maxdatasize / frameSizeInBytes);
		int bufferLengthInBytes = maxframes * frameSizeInBytes;
		SipLogger.debug("PCMBufferSize : " + bufferLengthInBytes);
		return bufferLengthInBytes;
	}

	/**
	 * Compare every 16-bit little-endian sample of the Audio Buffer against
	 * a fixed threshold to detect Silence
	 * 
	 * @param packet
	 * @param range
	 * @return
	 */
	public static boolean checkSilence(byte[] packet, int range)
	{
		boolean silence = true;
		// Expects an even-length buffer of 16-bit little-endian samples; an odd length reads past
		// the end on the last pair.
		for(int b = 0; b < packet.length;b+=2)
		{
		    // Low byte first, high byte shifted up; the short cast restores the sign, so bytes
		    // 0x00,0x80 give -32768.
		    short s1 = (short) (0x00ff & packet[b] | ((0x00ff & packet[b+1]) << 8));
		    
            // Any sample outside [-range, range] marks the buffer as non-silent; an empty buffer
            // counts as silent.
            if(s1 > range || s1 < -range)
                silence = false;
		}
		
		return silence;
	}
}
