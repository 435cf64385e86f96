/*
 * Holds global feature flags as public static fields that are not final, so any code can change
 * them at runtime, and a change counts only for reads made after it. Because they are not final,
 * callers read their values at run time instead of having the compiler copy them in.
 */
package com.belmevia.sdk.lib.settings;

/**
 * Build-time switches of the SDK. The native ones only take effect when their JNI library is
 * loaded; otherwise the Java implementations run.
 */
public final class SdkSettings {

	/** Native RTP may be used when its library is loaded. */
	public static boolean compileTimeNativeEnabled = true;

	/** Native audio capture may be used when the audio library is loaded. */
	public static boolean nativeAudioEnabled = true;

	/** Native audio playback may be used when the audio library is loaded. */
	public static boolean useNativeAudio = true;

	/** Lets the user's "record audio" preference write call audio to a file (a debug aid). */
	public static boolean audioRecordingEnabled = false;

	/** Prefixes offer names with their label (a debug aid). */
	public static boolean showOfferLabel = false;

	/** Prefers the camera resolution already in use over the pixel-count target. */
	public static boolean preferCurrentResolution = false;

	/** Sends analytics events. */
	public static boolean analyticsEnabled = true;

	/** Asks offer feeds for US offers whatever the device's locale. */
	public static boolean forceUsCountry = false;

	private SdkSettings() {
	}
}
