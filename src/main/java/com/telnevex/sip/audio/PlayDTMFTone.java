/*
 * Plays DTMF tones from classpath audio clips on a background thread. playNumber or playTone fills
 * the shared soundFiles list with resource paths, then starts a new thread on this same object,
 * and its run method plays the list in order through one audio line. Each call clears the list
 * before filling it, so the caller and any thread still playing share the list.
 */
package com.telnevex.sip.audio;

import com.telnevex.logger.SipLogger;

import java.net.URL;
import java.util.LinkedList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

public class PlayDTMFTone implements Runnable {

	protected LinkedList<String> soundFiles = new LinkedList<String>();

	public void playNumber(String number) {
		// Every non-digit is removed, so "+491234" becomes "491234", which gives six tones.
		String s = number.replaceAll("[^0-9]*", "");
		
		soundFiles.clear();
		// Convert number to sound files
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			// Subtracting the character code of '0' turns '4' into tone 4.
			int tone = ch - 48;
			String sound = getRessourceForTone(tone);
			soundFiles.add(sound);
		}
		new Thread(this).start();
	}

	public void playTone(int tone) {
		soundFiles.clear();
		String s = getRessourceForTone(tone);
		soundFiles.add(s);
		new Thread(this).start();
	}

	protected String getRessourceForTone(String tone) {
		return getRessourceForTone(Integer.parseInt(tone));
	}
	
	/**
	 * Tones up to 9 map to Dtmf-<n>.au, 10 maps to star and 11 maps to hash.
	 */
	protected String getRessourceForTone(int tone) {
		String res = "com/telnevex/sip/audio/dtmftones/Dtmf-";
		if (tone <= 9) {
			res += tone + ".au";
		}
		if (tone == 10) {
			res += "star.au";
		}
		if (tone == 11) {
			res += "hash.au";
		}
		return res;
	}

	public static void main(String[] args) {
		new PlayDTMFTone().playNumber("+491234");
	}


	@Override
	public void run() {

		SourceDataLine line = null;
		try {
			for (String sound : soundFiles) {
				URL url = getClass().getClassLoader().getResource(sound);
				if (url == null) {
					SipLogger.debug("PlayDTMFTone: SoundFile not found : " + sound);
					continue;
				}
				AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(url);
				AudioFormat af = audioInputStream.getFormat();
				int size = (int) (af.getFrameSize() * audioInputStream.getFrameLength());
				byte[] audio = new byte[size];
				audioInputStream.read(audio, 0, size);
				audioInputStream.close();
				// The line is opened once, with the first found clip's format and a 10000-byte
				// buffer, and is reused for later clips.
				if (line == null) {
					line = AudioSystem.getSourceDataLine(af);
					line.open(af, 10000);
					line.start();
				}
				line.write(audio, 0, size);
				// drain blocks until this clip has been heard, so the next clip is read only after
				// that.
				line.drain();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (line != null) {
				line.flush();
				line.stop();
				line.close();
			}
		}

		System.out.println("Exit Thread!");
	}
}
