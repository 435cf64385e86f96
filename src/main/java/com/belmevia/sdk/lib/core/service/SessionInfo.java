/*
 * One shared instance, obtained through getSessionInfo, whose two fields are written only through
 * synchronized setters.
 */
package com.belmevia.sdk.lib.core.service;

/**
 * The caller id and time of the current incoming call session.
 */
public final class SessionInfo {

	private static final SessionInfo __instance = new SessionInfo();

	private String _userId;
	private long _time;

	public static SessionInfo getSessionInfo() {
		return __instance;
	}

	private SessionInfo() {
	}

	public synchronized void setUserId(String userId) {
		_userId = userId;
	}

	public synchronized void setTime(long time) {
		_time = time;
	}
}
