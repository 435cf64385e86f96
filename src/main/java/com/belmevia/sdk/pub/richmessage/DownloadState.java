/*
 * Enumerates the states of a download, each carrying a fixed integer code from -1 (None) to 4
 * (Error).
 */
package com.belmevia.sdk.pub.richmessage;

public enum DownloadState {
	None(-1),
	Started(0),
	Pending(1),
	Stopped(2),
	Finished(3),
	Error(4);
	
	private DownloadState(int value) {
		_value = value;
	}
	public final int value() {
		return _value;
	}
	private final int _value;
}
