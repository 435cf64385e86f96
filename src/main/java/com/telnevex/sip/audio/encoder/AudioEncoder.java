/*
 * Base for capture encoders. It holds the source stream plus the packet and silence counters that
 * subclasses update, and reports the silent share of packets as a percentage. Subclasses return
 * one encoded packet per call, built either from real input or as silence.
 */
package com.telnevex.sip.audio.encoder;

import javax.sound.sampled.AudioInputStream;

public abstract class AudioEncoder {

    /**
     * Static, so one value is shared by all encoders.
     */
    protected static int silenceRange = 20;

    protected AudioInputStream sourceStream = null;

    protected int packetCount = 0 ;

    protected int silenceCount = 0;

    protected boolean checkSilence = true;
    
    /**
     * 获取编码好的音频包
     */
    public abstract byte [] getEncodedPacket();
    
    public abstract byte [] getSilencePacket();
    
    public AudioInputStream getSourceStream(){
	return sourceStream;
    }
    
    public void setSourceStream( AudioInputStream sourceStream  ){
	
	this.sourceStream = sourceStream;
    }
    
    public int getSilenceRatio(){
	int ratio = 0;
	
	// Avoids dividing by zero before any packet has been produced.
	if(packetCount==0) return ratio; 

	double dRatio = silenceCount/(double)packetCount;
	// For example, 5 silent packets out of 50 gives 0.1, reported as 10.
	ratio = (int)( 100*dRatio );

	return ratio;
    }
    
    public boolean isCheckSilence() {
        return checkSilence;
    }

    public void setCheckSilence(boolean check) {
        checkSilence = check;
    }
    
    public void checkSilence( byte[] buf ){ 
	if( !checkSilence )   return;

    }
    
    public static int getSilenceRange() {
        return silenceRange;
    }

    public static void setSilenceRange(int silenceRange) {
        AudioEncoder.silenceRange = silenceRange;
    }

}
