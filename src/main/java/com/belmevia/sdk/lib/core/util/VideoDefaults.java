/*
 * Holds fixed pipeline constants behind static getters; the class cannot be instantiated.
 */
package com.belmevia.sdk.lib.core.util;

/**
 * Default values of the video pipeline.
 */
public final class VideoDefaults {

	/**
	 * Frames the jitter buffer may hold per second of video, which also caps the frame rate the
	 * quality manager may raise the stream to.
	 */
	private static final int JITTER_FRAMES = 20;

	private VideoDefaults() {
	}

	public static int getJitterFrames() {
		return JITTER_FRAMES;
	}
}
