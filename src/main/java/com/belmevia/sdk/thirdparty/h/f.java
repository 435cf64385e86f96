package com.belmevia.sdk.thirdparty.h;

import com.belmevia.sdk.pub.common.SCPushMessage;

/**
 * Keeps the latest chat message that arrived by push (SCPushHandler.onTextMessage).
 */
public final class f {

	private static final f instance = new f();

	private volatile SCPushMessage lastMessage = null;

	public static f a() {
		return instance;
	}

	private f() {
	}

	public void a(SCPushMessage message) {
		lastMessage = message;
	}
}
