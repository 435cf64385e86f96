/*
 * Opens a 44.1 kHz 16-bit signed stereo little-endian playback line and capture line, then drives
 * AudioControl to unmute both and set their volume. The constructor opens the source first and
 * returns early on any failure, so target stays null if the source could not be set up.
 * AudioControl's null checks then turn calls on missing lines into no-ops. setVolume also resets
 * every mixer's master gain to half its range after adjusting the two lines.
 */
package com.telnevex.audio;

import com.telnevex.logger.SipLogger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

public class VolumeTest {
  
  protected SourceDataLine   source = null;
  protected TargetDataLine   target = null;
  protected float     masterGain = -1;
  
  public VolumeTest() {
    AudioFormat format = new AudioFormat(44100.0F, 16, 2, true, false);
    { // Source Data Line
      Class<SourceDataLine> c = SourceDataLine.class;
      DataLine.Info info = new DataLine.Info( c, format );
      
      // Returning here leaves both fields null, so later calls on them are skipped by
      // AudioControl.
      if (!AudioSystem.isLineSupported(info)) {
        SipLogger.debug("Play: Line matching " + info + " not supported.");
        return;
      }
      //Obtain and open the line.
      try {
        source = (SourceDataLine) AudioSystem.getLine(info);
        SipLogger.debug("Play: Using Format "+source.getFormat()+" / Buffer : "+source.getBufferSize());
        SipLogger.debug("Play: Using Mixer "+source.getClass().getSimpleName());
        source.open(format);
      } catch (LineUnavailableException ex) {
        SipLogger.debug("Play: Unable to open the line: " + ex);
        return;
      }
    }
    { // Target Data Line
      DataLine.Info info = new DataLine.Info( TargetDataLine.class, format);
      
      if (!AudioSystem.isLineSupported(info)) {
        SipLogger.debug("Play: Line matching " + info + " not supported.");
        return;
      }
      //Obtain and open the line.
      try {
        target = (TargetDataLine) AudioSystem.getLine(info);
        SipLogger.debug("Play: Using Format "+source.getFormat()+" / Buffer : "+source.getBufferSize());
        SipLogger.debug("Play: Using Mixer "+source.getClass().getSimpleName());
        target.open(format);
      } catch (LineUnavailableException ex) {
        SipLogger.debug("Play: Unable to open the line: " + ex);
        return;
      }
    }
  }
  /**
   * Volume is a fraction of each line's gain range, so 0.8 means 80 percent of the way from
   * minimum to maximum; each line is unmuted before its gain is set.
   */
  public void setVolume(float volume) {
    AudioControl.setMute(source, false);
    AudioControl.setVolume(source, volume);
    
    AudioControl.setMute(target, false);
    AudioControl.setVolume(target, volume);
    
    // Independent of the volume argument: every mixer's master gain is set to the midpoint of its
    // range.
    AudioControl.setDefaultVolume(0.5F);
    
  }
  
  public static void main(String[] args) {
    VolumeTest vt = new VolumeTest();
    vt.setVolume(0.8F);
  }

}
