/*
 * Single callback that is handed a C2CallEventAidl.Stub instance.
 */
package com.belmevia.sdk.pub.core;

import com.belmevia.sdk.lib.sip.event.aidl.C2CallEventAidl;

/**
 * Background event listener.
 */
public interface ISCEventListener {
	public void onEvent(C2CallEventAidl.Stub event);
}
