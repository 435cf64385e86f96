/*
 * Callback contract for native RTP events, tied to one context id.
 */
package com.belmevia.lib.android.nativertp.core;

public interface INativeRtpEventListener {
	public void onNativeEvent (int what, int value);
	public void onNativeEvent (int what, String value);
	public void onNativeEvent (int what, Object value);
	long getContextId();
}
