/*
 * Holds the user's audio device choice and is passed whole to AudioPropertiesListener
 * implementations; it has no setters, so a changed choice means a new instance.
 */
package com.telnevex.lib.mixer;

import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;

/**
 * The mixers chosen for playback and capture and the microphone line; a null entry means the
 * system default.
 */
public class AudioProperties {
	private Mixer speakerMixer;
	private Mixer microphoneMixer;
	private Line  microphoneLine;

	/**
	 * Any argument may be null and is stored as it is.
	 */
	public AudioProperties(Mixer speakerMixer, Mixer microphoneMixer, Line microphoneLine) {
		this.speakerMixer    = speakerMixer;
		this.microphoneMixer = microphoneMixer;
		this.microphoneLine  = microphoneLine;
	}

	public Mixer getSpeakerMixer() {
		return speakerMixer;
	}

	public Mixer getMicrophoneMixer() {
		return microphoneMixer;
	}

	public Line getMicrophoneLine() {
		return microphoneLine;
	}

	@Override
	public String toString() {
		// Mixers are printed by their info name and the line by its line info text, with "default"
		// for each null entry.
		return "speaker: " + (speakerMixer != null ? speakerMixer.getMixerInfo().getName() : "default")
				+ ", microphone: " + (microphoneMixer != null ? microphoneMixer.getMixerInfo().getName() : "default")
				+ ", microphone line: " + (microphoneLine != null ? microphoneLine.getLineInfo().toString() : "default");
	}
}
