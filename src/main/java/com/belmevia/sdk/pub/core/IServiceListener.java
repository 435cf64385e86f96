/*
 * Two argument-free callbacks, for connecting and disconnecting.
 */
package com.belmevia.sdk.pub.core;

public interface IServiceListener {
	
	void onConnected();
	void onDisconnected();
}
