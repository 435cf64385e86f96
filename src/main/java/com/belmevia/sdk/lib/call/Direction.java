package com.belmevia.sdk.lib.call;

/**
 * Tells whether a call was received or placed.
 */
public enum Direction {
	/**
	 * Incoming call
	 */
	In,
	/**
	 * Outgoing call
	 */
	Out
}
