/*
 * Plays one classpath sound resource synchronously on the calling thread: play loads the whole
 * clip into memory, writes it to an audio line sized to fit it, and blocks until it is heard. With
 * no soundFile set, play does nothing.
 */
package com.telnevex.sip.audio;

import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.SourceDataLine;

public class PlaySound implements LineListener {

	protected String soundFile = null;
	
	public PlaySound() {
		
	}
	
	public PlaySound(String soundFile) {
		this.soundFile = soundFile;
	}
	
	public void play() {
		if (soundFile != null) {
			try {
				InputStream is = getClass().getClassLoader().getResourceAsStream(soundFile);
				AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(is);
				AudioFormat af = audioInputStream.getFormat();
				SourceDataLine line = AudioSystem.getSourceDataLine(af);
				
				// Whole-clip byte count; for example, 2-byte frames times 8000 frames gives a
				// 16000-byte buffer.
				int size = (int) (af.getFrameSize() * audioInputStream.getFrameLength());
				byte[] audio = new byte[size];
				audioInputStream.read(audio, 0, size);
				line.open(af, size);
				line.start();
				
				line.write(audio, 0, size);
				
				// Waits until the written audio has played before the line is stopped and closed.
				line.drain();
				line.flush();
				line.stop();
				line.close();
				is.close();
				audioInputStream.close();
				
					
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void update(LineEvent evnt) {
		
		System.out.println("Evnt : " + evnt.getType());
		// Only STOP events wake one thread waiting on this object; other events are just printed.
		if (evnt.getType() == LineEvent.Type.STOP) {
			synchronized (this) {
				notify();
			}
		}
		
	}

	/**
	 * @return the soundFile
	 */
	public String getSoundFile() {
		return soundFile;
	}

	/**
	 * @param soundFile the soundFile to set
	 */
	public void setSoundFile(String soundFile) {
		this.soundFile = soundFile;
	}

	public static void main(String[] args) {
	}

	
	

}
