/*
 * Integer option keys; AUDIO_SYSTEM_DELAY_MS is sent by init itself.
 */
package com.belmevia.lib.android.nativertp.core;

public abstract class NativeRtpIntOption {
	public final static int VIDEO_MAX_REMOTE_RES = 0;
	public final static int AUDIO_SYSTEM_DELAY_MS = 1;
	public final static int AUDIO_EXPERIMENTAL = 2;
}
