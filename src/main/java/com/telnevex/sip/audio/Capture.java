package com.telnevex.sip.audio;

import com.telnevex.audio.AudioControl;
import com.telnevex.lib.mixer.AudioProperties;
import com.telnevex.rtpv2.RTPSession;
import com.telnevex.util.PrivateNotifier;

import javax.sound.sampled.DataLine;

/**
 * Base Class for Audio-Capture
 */
public abstract class Capture extends PrivateNotifier implements Runnable {
	/**
	 * Shared by every capture instance in the process, not per call.
	 */
	private static boolean __isGlobalSilence = false;

	public static void setGlobalSilence(boolean value) {
		__isGlobalSilence = value;
	}

	public static boolean isGlobalSilence() {
		return __isGlobalSilence;
	}

	private float minVolume = 0.7f;

	/**
	 * Unmutes the line and raises its volume to at least minVolume; a louder setting is left
	 * unchanged.
	 */
	protected void setMinVolume(DataLine dl) {
		if (AudioControl.isVolumeSupported(dl)) {
			if (AudioControl.getMute(dl))
				AudioControl.setMute(dl, false);

			if (AudioControl.getVolume(dl) < minVolume)
				AudioControl.setVolume(dl, minVolume);
		}
	}

	private AudioProperties audioProperties = null;

	public AudioProperties getAudioProperties() {
		return audioProperties;
	}

	public void setAudioProperties(AudioProperties audioProperties) {
		this.audioProperties = audioProperties;
	}

	/** Outgoing RTP/RTCP Transmission Session */
	protected RTPSession rtpSession = null;

	/**
	 * RTPSession which should be used to send audio to
	 * 
	 * @param session
	 */
	public void setRtpSession(RTPSession session) {
		this.rtpSession = session;
	}

	/**
	 * Retrieve the RTPSession used for sending audio
	 * 
	 * @return
	 */
	public RTPSession getRtpSession() {
		return this.rtpSession;
	}

	/** Remember if we are currently in a silent period */
	protected boolean silence = false;

	/**
	 * @return the silence
	 */
	public boolean isSilence() {
		return silence;
	}

	/**
	 * @param silence
	 *            the silence to set
	 */
	public void setSilence(boolean silence) {
		this.silence = silence;
	}

	/**
	 * Stop the capture thread
	 */
	public abstract void stopProcessing();

}
