/*
 * Singleton holding one reference to the most recent push message; each set replaces the previous
 * one.
 */
package com.belmevia.sdk.thirdparty.h;

import com.belmevia.sdk.pub.common.SCPushMessage;

/**
 * Keeps the latest chat message that arrived by push (SCPushHandler.onTextMessage).
 */
public final class LastPushMessage {

	private static final LastPushMessage instance = new LastPushMessage();

	/**
	 * Volatile, so a message set on one thread is seen on others without locking.
	 */
	private volatile SCPushMessage lastMessage = null;

	public static LastPushMessage instance() {
		return instance;
	}

	private LastPushMessage() {
	}

	public void set(SCPushMessage message) {
		lastMessage = message;
	}
}
