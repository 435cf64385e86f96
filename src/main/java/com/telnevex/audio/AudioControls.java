/*
 * Enumerates every installed Java Sound mixer and its source and target lines, logging each
 * control, and keeps the last MUTE, MASTER_GAIN, PAN and VOLUME control it meets for later use.
 * The constructor drives the walk: printMixerControls and printPortControls open a mixer or line,
 * hand each control to printControl, and close it again. printControl records controls into shared
 * fields, recursing into compound controls, and remembers the line that owned the master gain. The
 * getters and setters then act on those stored controls, so they depend on the constructor having
 * found the matching control.
 */
package com.telnevex.audio;

import com.telnevex.logger.SipLogger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.CompoundControl;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.EnumControl;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.Port;
import javax.sound.sampled.TargetDataLine;

public class AudioControls
{

    /**
     * Walks mixers in the order AudioSystem reports them, so when several expose the same control
     * type the fields end up holding the one seen last. A LineUnavailableException from opening a
     * mixer or getting a line escapes the constructor and ends the walk.
     */
    public AudioControls() throws LineUnavailableException {
        SipLogger.debug("MixerTest()");
        Mixer m;
        Mixer.Info[] mixerInfos;

        mixerInfos = AudioSystem.getMixerInfo();
        SipLogger.debug("MixerInfos : "+mixerInfos.length);
        for (Mixer.Info mixerInfo : mixerInfos) {
          SipLogger.debug("--------------------------------");
            SipLogger.debug("MixerInfo : "+mixerInfo.getName());
            m = AudioSystem.getMixer(mixerInfo);
            printMixerControls(m);
            // Reopened because printMixerControls closes the mixer after listing its own controls;
            // the mixer stays open while its lines are obtained and is closed at the end of each
            // pass.
            m.open();
            Line.Info[] lineInfos = m.getSourceLineInfo();
            SipLogger.debug("LineInfos : "+lineInfos.length);
            for (Line.Info li : lineInfos) {
               
                SipLogger.debug("LineInfo : "+li.toString());
              if (li instanceof Port.Info) {
                Port.Info pi = (Port.Info)li;
                Line portLine = m.getLine(pi);
                printPortControls(portLine);
              } else {
                Line portLine = m.getLine(li);
                printPortControls(portLine);
              }
            }
            lineInfos = m.getTargetLineInfo();
            SipLogger.debug("Target LineInfos : "+lineInfos.length);
            for (Line.Info li : lineInfos) {
              SipLogger.debug("LineInfo : "+li.toString()+" / "+li.getLineClass());
              if (li instanceof Port.Info) {
                SipLogger.debug("Port.Info : "+li.toString()+" / "+li.getLineClass());
                Port.Info pi = (Port.Info)li;
                Line portLine = m.getLine(pi);
                printPortControls(portLine);
              } else {
                SipLogger.debug("Port.Line : "+li.toString()+" / "+li.getLineClass());
                Line portLine = m.getLine(li);
                printPortControls(portLine);
              }
            }
          m.close();
          SipLogger.debug("--------------------------------");
        }
    }
    
    /**
     * Lists the mixer's own controls, which a mixer has as a Line; any exception is caught and
     * ignored, so a mixer that cannot be opened simply contributes no controls.
     */
    private void printMixerControls(Mixer m) throws LineUnavailableException {
      try {
        m.open();
        Control[] pCtrls = m.getControls();
            SipLogger.debug("Mixer Controls : "+pCtrls.length);
            for (Control memberControl : pCtrls) {
              // A mixer is itself a Line, so a MASTER_GAIN found on it is stored together with
              // the mixer.
              printControl(m, memberControl);
            }
          m.close();
        } catch (Exception e) {}
      }
      
    /**
     * Opens the line, records and logs its controls, then closes it; exceptions are caught and
     * ignored, so despite the throws clause a line that fails to open contributes nothing. The
     * stored controls stay referenced after the close, which is why setMasterGain and
     * getMasterGain reopen portLine.
     */
    public void printPortControls(Line portLine)
        throws LineUnavailableException
    {
        try
        {
          portLine.open();
            Control[] pCtrls = portLine.getControls();
            SipLogger.debug("Controls : "+pCtrls.length);
            for (Control memberControl : pCtrls) {
                printControl(portLine, memberControl);
            }
            portLine.close();
        }
        catch (Exception e) {}
    }

    /**
     * State shared by printControl and the accessors: each field holds the last control of its
     * type found during enumeration and stays null if none was found. portLine is the line,
     * possibly a mixer, that owned masterGain.
     */
    protected Line portLine = null;
    protected FloatControl masterGain = null;
    protected FloatControl pan = null;
    protected FloatControl volume = null;
    protected BooleanControl mute = null;
    
    /**
     * Sorts a control by its class: boolean, float, enum or compound. Only MUTE, MASTER_GAIN, PAN
     * and VOLUME are stored, and compound controls are searched recursively with the same owning
     * line, so a nested MASTER_GAIN is still tied to its line.
     */
    public void printControl(Line portLine, Control memberControl) {
        if (memberControl instanceof BooleanControl) {
            BooleanControl bc = (BooleanControl) memberControl;
            if ( bc.getType() == BooleanControl.Type.MUTE) {
                mute = bc;
            }
            SipLogger.debug("BC :" + bc + ": " + bc.getValue());
        } else if (memberControl instanceof FloatControl) {
            FloatControl fc = (FloatControl) memberControl;
            if ( fc.getType() == FloatControl.Type.MASTER_GAIN) {
              // Set together with masterGain so the gain methods can reopen the line this control
              // belongs to.
              this.portLine = portLine;
              masterGain = fc;
            }
            if ( fc.getType() == FloatControl.Type.PAN) {
              pan = fc;
            }
            if ( fc.getType() == FloatControl.Type.VOLUME) {
              volume = fc;
            }
            SipLogger.debug("FC :" + fc + ": " + fc.getValue());
        } else if (memberControl instanceof EnumControl) {
            EnumControl ec = (EnumControl) memberControl;
            SipLogger.debug("EC :" + ec + ": " + ec.getValue());
        } else if (memberControl instanceof CompoundControl) {
            CompoundControl cc = (CompoundControl) memberControl;
            SipLogger.debug("" + cc);
            for (Control compControl : cc.getMemberControls()) {
                printControl(portLine, compControl);
            }
        }
    }

    /**
     * Manual check: enumerates controls, sets master gain to 30 percent and reads it back, lists
     * which mixers can capture 8 kHz 16-bit mono PCM, and looks up the VOLUME control on the
     * default mixer's LINE_IN port.
     */
    public static void main(String[] args) {
        try {
        AudioControls ac = new AudioControls();

        SipLogger.debug("MasterGain : "+ac.getMasterGain());
        ac.setMasterGain(30);
        SipLogger.debug("MasterGain : "+ac.getMasterGain());
        
        { // TargetDataLine
          Class<TargetDataLine> c = TargetDataLine.class;
          float sampleRate = 8000.0F;
          int sampleSize = 16;
          int channels = 1; // 1 = Mono / 2=Stereo
          // Two bytes per frame: one channel of 16-bit samples.
          int frameSize = channels*2;
          boolean bigEndian = false;
          AudioFormat format = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED
              ,sampleRate,sampleSize,channels,frameSize,sampleRate,bigEndian);
          DataLine.Info info = new DataLine.Info( c, format );
          Mixer mixer;
          Mixer.Info[] mixerlist = AudioSystem.getMixerInfo();
          SipLogger.debug("Found Mixer : "+mixerlist.length);
          
          for(int i = 0; i < mixerlist.length; i++) {
            SipLogger.debug("Mixer : "+mixerlist[i].getName().toString()+" / "+mixerlist[i].getDescription());
            mixer=AudioSystem.getMixer(mixerlist[i]);
            
            // Only logs support; no line is opened from this loop.
            if (mixer.isLineSupported( info )) {
              SipLogger.debug("Supported Line : "+info.toString());
            }
          }
        } // TargetDataLine

        FloatControl volCtrl = null;
        try {
          // A null Mixer.Info asks AudioSystem for the default mixer; failures in this block, such
          // as no LINE_IN port, are caught and only printed, leaving volCtrl null.
          Mixer mixer = AudioSystem.getMixer(null);
          Port lineIn = (Port)mixer.getLine(Port.Info.LINE_IN);

          lineIn.open();
          // Enumerate controls
          System.out.println("**************");
          ac.printPortControls(lineIn);
          System.out.println("**************");
          volCtrl = (FloatControl)lineIn.getControl(FloatControl.Type.VOLUME);
        } catch (Exception e) {
          System.out.println("Failed trying to find LINE_IN VOLUME control: exception = " + e);
        }

        if (volCtrl != null) {
          System.out.println("volCtrl = " + volCtrl.getValue());
        } else {
          System.out.println("volCtrl == null");
        }
      } catch (LineUnavailableException e) {
        e.printStackTrace();
      }
      
      
    }

    /**
     * Maps a percentage onto the master gain range: level 30 gives l = 0.3, and with a range of
     * -80 to 6 dB the value set is -80 + 86 * 0.3 = -54.2. Precondition: the constructor found a
     * MASTER_GAIN, so masterGain and portLine are set. A failed reopen is only printed, and the
     * value is still set.
     */
    public void setMasterGain(int level) {
      try {
        if (!portLine.isOpen()) {
          portLine.open();
        }
      } catch (LineUnavailableException e) {
        e.printStackTrace();
      }
      float l = (float)level / 100;
      SipLogger.debug("Setting Level : "+level+" / "+l);
      float db = masterGain.getMinimum() + ((masterGain.getMaximum() - masterGain.getMinimum()) * l);
      SipLogger.debug("Setting DB : "+db);
      masterGain.setValue(db);
    }

    /**
     * Inverse of setMasterGain: a gain of -54.2 on a -80 to 6 range gives (-54.2 + 80) * 100 / 86
     * = 30. The result is a float, so it need not be a whole percentage.
     */
    public float getMasterGain() {
      try {
        if (!portLine.isOpen()) {
          portLine.open();
        }
      } catch (LineUnavailableException e) {
        e.printStackTrace();
      }
      
      float db = masterGain.getValue();
      float level = ((db - masterGain.getMinimum()) * 100) / (masterGain.getMaximum() - masterGain.getMinimum());
      SipLogger.debug("Getting Level : "+level);
      SipLogger.debug("Getting DB : "+db);
      SipLogger.debug("Getting minDB : "+masterGain.getMinimum());
      SipLogger.debug("Getting maxDB : "+masterGain.getMaximum());
      return level;
    }
    
    /**
     * Passes the value straight to the stored PAN control; unlike the gain methods it does not
     * reopen a line first, and it requires a PAN control to have been found.
     */
    public void setPAN(float panLevel) {
      pan.setValue(panLevel);
    }
    
    public float getPAN() {
      return pan.getValue();
    }
    
    /**
     * Like setPAN, acts on the stored MUTE control directly, which must have been found during
     * enumeration.
     */
    public void setMute(boolean muting) {
      mute.setValue(muting);
    }
    
    public boolean getMute() {
      return mute.getValue();
    }
}
