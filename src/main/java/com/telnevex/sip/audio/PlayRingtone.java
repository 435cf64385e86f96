/*
 * Runnable whose constructor and run do nothing; stopProcessing clears active and wakes one waiter
 * on this object.
 */
package com.telnevex.sip.audio;

import java.net.URL;

public class PlayRingtone implements Runnable {

	protected boolean active = true;
	
	public PlayRingtone(URL url, String name) {
	}

	@Override
	public void run() {
	}
	
	public void stopProcessing() {
		active = false;
		synchronized(this) {
			notify();
		}
	}
 }
