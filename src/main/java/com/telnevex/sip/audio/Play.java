/*
 * Base for playback runnables. It holds the RTP session, a silence flag and audio properties whose
 * speaker mixer name is logged when they are read or set. Subclasses implement stopProcessing.
 */
package com.telnevex.sip.audio;

import com.telnevex.audio.AudioControl;
import com.telnevex.lib.mixer.AudioProperties;
import com.telnevex.logger.SipLogger;
import com.telnevex.rtpv2.RTPSession;

import javax.sound.sampled.DataLine;

public abstract class Play implements Runnable {

  /**
   * Lowest volume that setMinVolume will leave on a line.
   */
  private float minVolume = 0.7f;

  private AudioProperties audioProperties = null;

  public abstract void stopProcessing();

  protected boolean silence = false;

  protected RTPSession rtpSession = null;

  /**
   * Does nothing unless the line supports volume control; otherwise it unmutes the line and raises
   * a volume below 0.7 to 0.7, leaving higher volumes unchanged.
   */
  protected void setMinVolume(DataLine dl) {

    SipLogger.debug("setMinVolume : " + minVolume);

    if (AudioControl.isVolumeSupported(dl)) {

      if (AudioControl.getMute(dl)) {
        AudioControl.setMute(dl, false);
      }

      if (AudioControl.getVolume(dl) < minVolume) {
        AudioControl.setVolume(dl, minVolume);
      }
    }
  }

  /**
   * @return Returns the audioProperties.
   */
  public AudioProperties getAudioProperties() {

    // Any exception while getting the mixer name, such as null properties, is only logged, and the
    // field is still returned.
    try {
      SipLogger.debug("Play - Speaker : "
          + audioProperties.getSpeakerMixer().getMixerInfo().getName());
    } catch (Exception e) {
      SipLogger.debug("Play: AudioProperties == null!");
    }

    return audioProperties;
  }

  /**
   * @param audioProperties
   *          The audioProperties to set.
   */
  public void setAudioProperties(AudioProperties audioProperties) {
    this.audioProperties = audioProperties;

    try {
      SipLogger.debug("Play - Speaker : "
          + audioProperties.getSpeakerMixer().getMixerInfo().getName());
    } catch (Exception e) {
      SipLogger.debug("Play: AudioProperties == null!");
    }
  }

  /**
   * @return Returns the rtpSession.
   */
  public RTPSession getRtpSession() {

    return rtpSession;
  }

  /**
   * @param rtpSession
   *          The rtpSession to set.
   */
  public void setRtpSession(RTPSession rtpSession) {
    this.rtpSession = rtpSession;
  }

  /**
   * @return Returns the silence.
   */
  public boolean isSilence() {
    return silence;
  }

  /**
   * @param silence
   *          The silence to set.
   */
  public void setSilence(boolean silence) {
    this.silence = silence;
  }
}
