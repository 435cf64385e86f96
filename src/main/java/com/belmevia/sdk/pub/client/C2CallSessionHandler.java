/*
 * Process-wide singleton holding one cached API session per key together with the user XML fetched
 * under it; every method is synchronized on the instance, so the fields change together.
 * saveSession stamps the time, renewC2CallSession restarts it, and every read goes through
 * isSessionValid, which compares the age against SESSION_VALIDITY_MS. invalidateSession clears
 * everything, including the key.
 */
package com.belmevia.sdk.pub.client;

import com.belmevia.lib.androidlog.Ln;

/**
 * Keeps the current API session (the login answer) and the user XML fetched with it, so a new
 * login within the session's lifetime needs no request. A session counts as valid for
 * SESSION_VALIDITY_MS after it was saved or last renewed.
 */
public final class C2CallSessionHandler {

	/**
	 * The server keeps a session for three hours; SessionGuard renews it before that.
	 */
	public static final long SESSION_VALIDITY_MS = 3 * 60 * 60 * 1000L;

	private static final C2CallSessionHandler __instance = new C2CallSessionHandler();

	private String _key;
	private APIResponse _session;
	private String _userXml;
	private long _timestamp;

	public static C2CallSessionHandler instance() {
		return __instance;
	}

	private C2CallSessionHandler() {
	}

	/**
	 * Returns the stored session when it was saved for the same key (login name or token) and is
	 * still valid, else null.
	 */
	public synchronized APIResponse loadSession(String key) {
		// A different key, such as another login name, gets null even when a still-fresh session
		// is stored.
		if(key == null || !key.equals(_key) || !isSessionValid()) {
			return null;
		}
		return _session;
	}

	/**
	 * Stores a session for the key; only a successful answer with a session id is kept. A new key
	 * drops the user XML of the old one.
	 */
	public synchronized void saveSession(String key, APIResponse session) {
		// A negative status code, such as the -1 APIResponse keeps when StatusCode is missing, or
		// a null session id means the answer is ignored and the previous session stays in place.
		if(session == null || session.getStatusCode() < 0 || session.getSessionId() == null) {
			Ln.d("fc_tmp", "C2CallSessionHandler.saveSession() - not a valid session: %s", session);
			return;
		}
		// The user XML belongs to the key, so switching keys drops it while saving again under the
		// same key keeps it.
		if(_key == null || !_key.equals(key)) {
			_userXml = null;
		}
		_key = key;
		_session = session;
		_timestamp = System.currentTimeMillis();
	}

	public synchronized String loadUserXml() {
		// An expired session hides the XML without clearing it.
		return isSessionValid() ? _userXml : null;
	}

	public synchronized void saveUserXml(String userXml) {
		_userXml = userXml;
	}

	/**
	 * The server renewed the session, so its lifetime starts again.
	 */
	public synchronized void renewC2CallSession() {
		if(_session != null) {
			_timestamp = System.currentTimeMillis();
		}
	}

	public synchronized void invalidateSession() {
		_key = null;
		_session = null;
		_userXml = null;
		_timestamp = 0;
	}

	public synchronized boolean isSessionValid() {
		// For example, a session saved at t and checked at t plus 3 hours is invalid, since the
		// difference must be strictly below 10,800,000 ms.
		return _session != null && System.currentTimeMillis() - _timestamp < SESSION_VALIDITY_MS;
	}

	/**
	 * The id of the valid session, else null.
	 */
	public synchronized String getSessionKey() {
		return isSessionValid() ? _session.getSessionId() : null;
	}
}
