/*
 * Plays a scripted test call over an RTP session: a start message, then a recording passed to
 * setPlaybackFile, then an end message. Each stage is encoded with Speex or iLBC, chosen by the
 * session payload type, and sent packet by packet. Both codec branches run the same three-stage
 * loop, driven by a playback counter. Another thread must call startMessage while the loop pauses
 * in waitGroup, or the branch returns without sending. stopProcessing clears active so the loop
 * exits, and the finally block then terminates the session.
 */
package com.telnevex.sip.audio;

import com.telnevex.logger.SipLogger;
import com.telnevex.rtpv2.RTPSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.java.sip.communicator.impl.media.codec.ilbc.ILBCEncoder;

import org.tritonus.sampled.convert.SampleRateConversionProvider;
import org.xiph.speex.SpeexEncoder;

public class CaptureTestCall extends Capture {

  /**
   * Holds the decoded start message, and later the wrapper around the end message; the finally
   * block closes it if it is still set.
   */
  protected AudioInputStream fileStream = null;

  /**
   * Recording set by setPlaybackFile; in the second stage its bytes go straight to the encoder
   * with no sample-rate conversion.
   */
  protected AudioInputStream userMessage = null;

  /**
   * Cleared by stopProcessing; it is checked only at the top of each loop pass, so the pass in
   * progress still finishes.
   */
  protected boolean active = true;

  protected InputStream startMessage = null;

  protected InputStream endMessage = null;

  protected File playbackFile = null;

  protected String monitor = "monitor";

  /**
   * Set by startMessage; until then the loop sends nothing.
   */
  protected boolean canStart = false;

  /**
   * The streams are only read later by run; endMessage is decoded with the audio format of
   * startMessage.
   */
  public CaptureTestCall(RTPSession rtpSession, InputStream startMessage,
      InputStream endMessage) {
    this.rtpSession = rtpSession;
    this.startMessage = startMessage;
    this.endMessage = endMessage;
  }

  /**
   * Stops the thread from reading data. A deactivated thread cannot be
   * restarted.
   */
  public void stopProcessing() {
    SipLogger.debug("Capture: StopProcessing()");
    active = false;
    // Both notifyGroup and notify on this object are called, so a loop paused in a wait can
    // recheck active without sitting out its full timeout.
    notifyGroup();
    synchronized (this) {
      notify();
    }
  }

  /**
   * Sends the start message, the user's playback and the end message with the
   * codec of the session (Speex or iLBC only).
   */
  public void run() {
    SipLogger.debug("CaptureFile()");

    // Payload type 97 goes to Speex and 98 to iLBC; any other type only logs, and the session is
    // not terminated.
    if (rtpSession.getPayloadType() == 97) {
      captureSpeex();
    } else if (rtpSession.getPayloadType() == 98) {
      captureiLBC();
    } else
      SipLogger.debug("For speex/iLBC codec only!");
  }

  protected void captureSpeex() {
    SipLogger.debug("Capture: Capture Speex Codec!");
    long endTimer = 0;
    try {
      fileStream = AudioSystem.getAudioInputStream(startMessage);
      AudioFormat formatHigh = fileStream.getFormat();
      AudioFormat format = AudioUtil.getPCMFormat8000();
      float sampleRate = format.getSampleRate();
      int channels = format.getChannels();
      int mode;

      // The Speex mode follows the PCM rate: for example 8000 Hz gives 0, 16000 gives 1 and 32000
      // gives 2.
      if (sampleRate < 12000) {
        mode = 0;
      } else if (sampleRate < 24000) {
        mode = 1;
      } else {
        mode = 2;
      }

      int quality = 8;

      SpeexEncoder speexEncoder = new SpeexEncoder();
      speexEncoder.init(mode, quality, (int) sampleRate, channels);
      speexEncoder.getEncoder().setComplexity(7);
      speexEncoder.getEncoder().setVad(false);
      speexEncoder.getEncoder().setDtx(false);

      int pcmPacketSize = AudioUtil.getPCMBufferSize(format);

      SipLogger.debug("Capture: Speex Framesize : " + pcmPacketSize + " / "
          + speexEncoder.getFrameSize());

      SampleRateConversionProvider srcp = new SampleRateConversionProvider();

      // Converts the start message from its own format to the format from getPCMFormat8000, which
      // the encoder was set up for.
      AudioInputStream lowRateStream = srcp.getAudioInputStream(format,
          fileStream);

      byte[] data = new byte[pcmPacketSize];
      int numBytesRead;
      int packetCount;
      long timer;
      long delay;
      int playback = 0;
      int fillBufferCount;
      long endMessageTimer = 0;
      int frames = pcmPacketSize / format.getFrameSize();
      // For example, a 320-byte buffer with 2-byte frames at 8000 frames per second gives 160
      // frames, which is 20 ms.
      float msPerPacket = (frames / format.getFrameRate()) * 1000;
      delay = (long) msPerPacket;
      delay = delay - 2;

      SipLogger.debug("MS per Packet : " + msPerPacket + " / " + delay);

      packetCount = 0;
      timer = System.currentTimeMillis();

      fillBufferCount = 20;

      while (active) {
        try {
          // The first packet is read before the start gate, so it is sent as soon as starting is
          // allowed.
          numBytesRead = lowRateStream.read(data, 0, pcmPacketSize);

          // Waits up to 60 s for startMessage, then schedules the end message 36662 ms later and
          // resets the pacing clock. If canStart was already true on the first pass,
          // endMessageTimer stays 0 and the end message is not delayed.
          if (!canStart) {
            SipLogger.debug("Capture: Wait for StartMessage!");
            waitGroup(60000);
            endMessageTimer = System.currentTimeMillis() + 36662L;
            timer = System.currentTimeMillis();
          }
        } catch (Exception e) {
          SipLogger.error("Capture: read()", e);
          // A failed read is treated as the end of the current stream, so the stage machine still
          // moves on.
          numBytesRead = -1;
        }

        // If startMessage still has not been called after the wait, the method returns; the
        // finally block still terminates the session.
        if (!canStart) {
          SipLogger.debug("Capture: No start message, terminating!");
          return;
        }

        if (numBytesRead == -1) {

          SipLogger.debug("Capture: Stream END reched!");

          // Stage 0 ends the start message: it closes both start streams, waits up to 60 s for a
          // recording if none is set yet, and switches to that recording without conversion.
          if (playback == 0) {

            lowRateStream.close();
            fileStream.close();
            fileStream = null;
            playback++;

            if (userMessage == null) {
              SipLogger.debug("Capture: Wait for playback!");
              waitGroup(60000);
            }

            lowRateStream = userMessage;
          } else if (playback == 1) {

            playback++;

            long diff = endMessageTimer - System.currentTimeMillis();
            if (diff > 0) {
              SipLogger.debug("Wait to start EndMessage : " + diff);
              waitGroup(diff);
            }

            lowRateStream.close();

            fileStream = new AudioInputStream(endMessage, formatHigh,
                endMessage.available());

            lowRateStream = srcp.getAudioInputStream(format, fileStream);

            fillBufferCount += 20;

            endTimer = System.currentTimeMillis() + 20000;
            timer = System.currentTimeMillis();
            continue;
          } else {
            return;
          }

          // Reached only after stage 0, when no recording arrived; endTimer is set to now so the
          // finally block does not wait.
          if (lowRateStream == null) {
            SipLogger.debug("Capture: No playback!");
            endTimer = System.currentTimeMillis();
            return;
          }

          SipLogger.debug("Capture: Starting playback : "
              + lowRateStream.available());
          timer = System.currentTimeMillis();

          continue;
        } else {

          try {
            // If encoding fails, the packet is skipped and the pacing clock does not advance.
            speexEncoder.processData(data, 0, numBytesRead);
          } catch (Exception e) {
            SipLogger.debug("Capture: wrong data!");
            continue;
          }

          byte[] buf = new byte[speexEncoder.getProcessedDataByteSize()];
          speexEncoder.getProcessedData(buf, 0);

          rtpSession.sendRTPPacket(buf);
          packetCount++;

          // The pacing clock advances 20 ms per sent packet, and the thread sleeps only while that
          // clock is ahead of wall time.
          timer += 20;
          if (timer > System.currentTimeMillis()) {
            Thread.sleep(100);
          }
        }
      }

    } catch (Exception xe) {
      SipLogger.error("CaptureTestCall", xe);
    } finally {

      // Holds the session open until endTimer so the end message can finish. If endTimer was never
      // set it is 0, the difference is negative, and there is no wait.
      long diff = endTimer - System.currentTimeMillis();
      if (diff > 0) {
        SipLogger.debug("Capture: Wait to finish EndMessage : " + diff);
        waitGroup(diff);
      }

      SipLogger.debug("Capture: Closing FileStream...");
      try {
        if (fileStream != null) {
          fileStream.close();
        }
      } catch (IOException e) {
      }
      fileStream = null;
      SipLogger.debug("Capture: ...done!");
      rtpSession.terminateSession();
    }
  }

  /**
   * Runs the same three-stage loop as captureSpeex, with the iLBC encoder and a shorter sleep.
   */
  protected void captureiLBC() {

    SipLogger.debug("Capture: Capture iLBC Codec!");

    long endTimer = 0;

    try {
      fileStream = AudioSystem.getAudioInputStream(startMessage);
      AudioFormat formatHigh = fileStream.getFormat();
      AudioFormat format = AudioUtil.getPCMFormat8000();
      float sampleRate = format.getSampleRate();
      int channels = format.getChannels();

      ILBCEncoder encoder = new ILBCEncoder();
      encoder.open();

      int pcmPacketSize = AudioUtil.getPCMBufferSize(format);

      SipLogger.debug("Capture: Speex Framesize : " + pcmPacketSize + " / "
          + encoder.getEncodedPacketSize());

      SampleRateConversionProvider srcp = new SampleRateConversionProvider();

      AudioInputStream lowRateStream = srcp.getAudioInputStream(format,
          fileStream);

      byte[] data = new byte[pcmPacketSize];
      int numBytesRead;
      int packetCount;
      long timer;
      long delay;
      int playback = 0;
      int fillBufferCount;
      long endMessageTimer = 0;
      int frames = pcmPacketSize / format.getFrameSize();
      float msPerPacket = (frames / format.getFrameRate()) * 1000;
      delay = (long) msPerPacket;
      delay = delay - 2;

      SipLogger.debug("MS per Packet : " + msPerPacket + " / " + delay);

      packetCount = 0;
      timer = System.currentTimeMillis();

      fillBufferCount = 20;

      while (active) {
        try {
          numBytesRead = lowRateStream.read(data, 0, pcmPacketSize);

          if (!canStart) {
            SipLogger.debug("Capture: Wait for StartMessage!");
            waitGroup(60000);
            endMessageTimer = System.currentTimeMillis() + 36662L;
            timer = System.currentTimeMillis();
          }
        } catch (Exception e) {
          SipLogger.error("Capture: read()", e);
          numBytesRead = -1;
        }

        if (!canStart) {
          SipLogger.debug("Capture: No start message, terminating!");
          return;
        }

        if (numBytesRead == -1) {

          SipLogger.debug("Capture: Stream END reached!");

          if (playback == 0) {

            lowRateStream.close();
            fileStream.close();
            fileStream = null;
            playback++;

            if (userMessage == null) {
              SipLogger.debug("Capture: Wait for playback!");
              waitGroup(60000);
            }

            lowRateStream = userMessage;
          } else if (playback == 1) {

            playback++;

            long diff = endMessageTimer - System.currentTimeMillis();
            if (diff > 0) {
              SipLogger.debug("Wait to start EndMessage : " + diff);
              waitGroup(diff);
            }

            lowRateStream.close();

            fileStream = new AudioInputStream(endMessage, formatHigh,
                endMessage.available());

            lowRateStream = srcp.getAudioInputStream(format, fileStream);

            fillBufferCount += 20;

            endTimer = System.currentTimeMillis() + 20000;
            timer = System.currentTimeMillis();
            continue;
          } else {
            return;
          }

          if (lowRateStream == null) {
            SipLogger.debug("Capture: No playback!");
            endTimer = System.currentTimeMillis();
            return;
          }

          SipLogger.debug("Capture: Starting playback : "
              + lowRateStream.available());
          timer = System.currentTimeMillis();

          continue;

        } else {

          // The buffer is sized to the encoder's fixed packet size; encoding and sending share one
          // try, so a failed encode sends nothing.
          byte[] buf = new byte[encoder.getEncodedPacketSize()];

          try {
            encoder.process(data, numBytesRead, buf, buf.length);
            rtpSession.sendRTPPacket(buf);
          } catch (Exception e) {
            SipLogger.error("Capture iLBC : wrong data");
            continue;
          }

          packetCount++;

          timer += 20;
          if (timer > System.currentTimeMillis()) {
            Thread.sleep(80);
          }
        }
      }

    } catch (Exception xe) {
      SipLogger.error("CaptureTestCall", xe);
    } finally {

      long diff = endTimer - System.currentTimeMillis();
      if (diff > 0) {
        SipLogger.debug("Capture: Wait to finish EndMessage : " + diff);
        waitGroup(diff);
      }

      SipLogger.debug("Capture: Closing FileStream...");
      try {
        if (fileStream != null) {
          fileStream.close();
        }
      } catch (Exception e) {
      }
      fileStream = null;
      SipLogger.debug("Capture: ...done!");
      rtpSession.terminateSession();
    }
  }

  public static void main(String[] args) {

  }

  /**
   * Opens the file as the recording for the second stage. On failure, userMessage keeps its old
   * value, but notifyGroup is still called so a waiting loop can go on.
   */
  public void setPlaybackFile(File file, AudioFormat audioFormat) {
    SipLogger.debug("Capture: setPlaybackFile");
    playbackFile = file;
    try {
      userMessage = new AudioInputStream(new FileInputStream(playbackFile),
          audioFormat, playbackFile.length());

    } catch (Exception e) {
      SipLogger.error("Capture: setFileStream", e);
    }

    notifyGroup();
  }

  /**
   * Releases the start gate checked in the send loop.
   */
  public void startMessage() {
    SipLogger.debug("Capture: startMessage");
    canStart = true;
    notifyGroup();
  }
}
