/*
 * Static helpers that read and change the master gain and mute state of Java Sound lines, treating
 * volume as a fraction of a control's gain range. Every method that takes a DataLine first checks
 * that the line is non-null, offers the control and is open. When any check fails it logs and
 * falls back to false, 0 or no change, and it logs exceptions rather than rethrowing them.
 * isVolumeSupported and isMuteSupported apply the same checks as the getters and setters, so a
 * true result means the matching get or set call will reach the control. setDefaultVolume works on
 * every installed mixer instead of a given line.
 */
package com.telnevex.audio;

import com.telnevex.logger.SipLogger;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Mixer;

public class AudioControl {
  
  /**
   * Returns true only for a non-null, open line that offers MASTER_GAIN; a closed line reports
   * false even when it has the control.
   */
  public static boolean isVolumeSupported(DataLine line) {
    boolean volume = false;
    
    if (line != null) {
      try {
        if (!line.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
          SipLogger.debug("MasterGain is not supported : " + line.getLineInfo().getLineClass());
        } else {
          if (!line.isOpen()) {
            SipLogger.debug("Line is closed!");
          } else {
            volume = true;
          }
        }
      } catch (Exception e) {
        SipLogger.error("isVolumeSupported", e);
      }
    }
    
    return volume;
  }
  
  /**
   * Mute counterpart of isVolumeSupported: true only for a non-null, open line offering a MUTE
   * control.
   */
  public static boolean isMuteSupported(DataLine line) {
    boolean mute = false;
    
    if (line != null) {
      try {
        if (!line.isControlSupported(BooleanControl.Type.MUTE)) {
          SipLogger.debug("Mute is not supported : " + line.getLineInfo().getLineClass());
        } else {
          if (!line.isOpen()) {
            SipLogger.debug("Line is closed!");
          } else {
            mute = true;
          }
        }
      } catch (Exception e) {
        SipLogger.error("isMuteSupported", e);
      }
    }
    
    return mute;
  }
  
  public static float getVolume(DataLine line) {
    if (line != null) {
      try {
        if (!line.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
          SipLogger.debug("MasterGain is not supported : " + line.getLineInfo().getLineClass());
        } else {
          if (!line.isOpen()) {
            SipLogger.debug("Line is closed!");
          } else {
            // Get the volume control
            FloatControl cMasterGain = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
            // Maps the current gain onto 0..1 of the control's range; for example with a minimum
            // of -80, a maximum of 6 and a value of -37, (-37 - (-80)) / 86 = 0.5.
            float range = cMasterGain.getMaximum() - cMasterGain.getMinimum();
            float volume = ((cMasterGain.getValue() - cMasterGain.getMinimum()) / range);
            SipLogger.debug("Value : " + cMasterGain.getValue());
            SipLogger.debug("Volume : " + volume);
            SipLogger.debug("Min Value : " + cMasterGain.getMinimum());
            SipLogger.debug("Max Value : " + cMasterGain.getMaximum());
            return volume;
          }
        }
      } catch (Exception e) {
        SipLogger.error("getVolume", e);
      }
    }
    // Reached for a null, unsupported or closed line or after a caught exception, so 0 is returned
    // both in those cases and when the gain really sits at its minimum.
    return 0;
  }
  
  public static void setVolume(DataLine line, float volume) {
    if (line != null) {
      try {
        if (!line.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
          SipLogger.debug("MasterGain is not supported : " + line.getLineInfo().getLineClass());
        } else {
          if (!line.isOpen()) {
            SipLogger.debug("Line is closed!");
          } else {
            // Get the volume control
            FloatControl cMasterGain = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
            float range = (cMasterGain.getMaximum() - cMasterGain.getMinimum());
            // Inverse of getVolume: with a range of -80 to 6, a volume of 0.5 gives -80 + 86 * 0.5
            // = -37. The volume is not clamped, and a value outside the control's range makes
            // setValue throw, which the catch below logs.
            float value = cMasterGain.getMinimum() + (range * volume);
            SipLogger.debug("Value : " + cMasterGain.getValue());
            if (cMasterGain != null) {
              SipLogger.debug("setValue : " + value);
              cMasterGain.setValue(value);
              SipLogger.debug("Control Value : " + cMasterGain.getValue());
            }
          }
        }
      } catch (Exception e) {
        SipLogger.error("setVolume", e);
      }
    }
  }
  
  public static void setDefaultVolume(float volume) {
    // One try encloses the whole loop, so an exception on one mixer also stops the remaining
    // mixers from being set; the same fraction is applied to the MASTER_GAIN of each mixer that
    // has one.
    try {
      Mixer.Info[] info = AudioSystem.getMixerInfo();
      for(int i=0;i<info.length;i++)
      {
        Mixer m = AudioSystem.getMixer(info[i]);
        boolean mixerOpened = false;
        
        if (m != null) {
          SipLogger.debug("Mixer : " + m.getMixerInfo());
          if (!m.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
            SipLogger.debug("MasterGain is not supported : " + m.getLineInfo().getLineClass());
          } else {
            // The mixer is opened here only when it was closed, and mixerOpened makes sure only a
            // mixer opened by this loop is closed again, leaving already open mixers open.
            if (!m.isOpen()) {
              m.open();
              mixerOpened = true;
            }
            // Get the volume control
            FloatControl cMasterGain = (FloatControl) m.getControl(FloatControl.Type.MASTER_GAIN);
            float range = (cMasterGain.getMaximum() - cMasterGain.getMinimum());
            float value = cMasterGain.getMinimum() + (range * volume);
            SipLogger.debug("Value : " + cMasterGain.getValue());
            if (cMasterGain != null) {
              SipLogger.debug("setValue : " + value);
              cMasterGain.setValue(value);
              SipLogger.debug("Control Value : " + cMasterGain.getValue());
            }
            if (mixerOpened) {
              m.close();
            }
          }
        } else {
          SipLogger.debug("Default Mixer not found!");
        }
      }
    } catch (Exception e) {
      SipLogger.error("setVolume", e);
    }
  }
  
  /**
   * Returns the MUTE value, or false when the line is null, lacks the control, is closed or
   * throws.
   */
  public static boolean getMute(DataLine line) {
    boolean mute = false;
    if (line != null) {
      try {
        if (!line.isControlSupported(BooleanControl.Type.MUTE)) {
          SipLogger.debug("Mute is not supported : " + line.getLineInfo().getLineClass());
        } else {
          if (!line.isOpen()) {
            SipLogger.debug("Line is closed!");
          } else {
            BooleanControl cMute = (BooleanControl) line.getControl(BooleanControl.Type.MUTE);
            if (cMute != null) {
              SipLogger.debug("getMute : " + cMute.getValue());
              mute = cMute.getValue();
            }
          }
        }
      } catch (Exception e) {
        SipLogger.error("getMute", e);
      }
    }
    return mute;
  }
  
  /**
   * Sets MUTE only on an open line offering it; otherwise the call only logs.
   */
  public static void setMute(DataLine line, boolean mute) {
    if (line != null) {
      try {
        if (!line.isControlSupported(BooleanControl.Type.MUTE)) {
          SipLogger.debug("Mute is not supported : " + line.getLineInfo().getLineClass());
        } else {
          if (!line.isOpen()) {
            SipLogger.debug("Line is closed!");
          } else {
            BooleanControl cMute = (BooleanControl) line.getControl(BooleanControl.Type.MUTE);
            if (cMute != null) {
              SipLogger.debug("setMute : " + mute);
              cMute.setValue(mute);
            }
          }
        }
      } catch (Exception e) {
        SipLogger.error("setMute", e);
      }
    }
  }
}
