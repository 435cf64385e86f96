/*
 * Float option key, passed by setFloatOption to native code.
 */
package com.belmevia.lib.android.nativertp.core;

public class NativeRtpFloatOption {
	public final static int AUDIO_SPEAKER_GAIN = 1;
}
