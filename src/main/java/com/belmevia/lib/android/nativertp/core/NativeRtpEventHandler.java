/*
 * Routes events for a context id to every listener registered under that id, keeping a map from id
 * to a set of listeners in one eagerly created singleton. Listeners are filed under their
 * getContextId value at addListener time and looked up by it again on removal, so that value must
 * not change while registered. All methods synchronize on the singleton, so callbacks run under
 * the lock and hold off registration from other threads until they return.
 */
package com.belmevia.lib.android.nativertp.core;

import com.belmevia.lib.androidlog.Ln;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NativeRtpEventHandler {
	/**
	 * The progress code stands apart at 100 from the video codes 1 to 8.
	 */
	public static final int EVENT_RTP_RPOGRESS 				= 100;
	public static final int EVENT_VIDEO_START 				= 1;
	public static final int EVENT_VIDEO_STOP 				= 2;
	public static final int EVENT_VIDEO_SHOW 				= 3;
	public static final int EVENT_VIDEO_CLOSE 				= 4;
	public static final int EVENT_VIDEO_DISPOSE				= 5;
	public static final int EVENT_VIDEO_GROUP_SHOW			= 6;
	public static final int EVENT_VIDEO_REMOTE_STATUS_PACKET = 7;
	public static final int EVENT_VIDEO_LOCAL_STATUS_PACKET  = 8;

	public static NativeRtpEventHandler instance () {
		return __instance;
	}

	private static NativeRtpEventHandler __instance = new NativeRtpEventHandler();

	private final Map<Long, Set<INativeRtpEventListener>> _listeners 	= new HashMap<Long, Set<INativeRtpEventListener>> ();

	private NativeRtpEventHandler () {

	}

	/**
	 * HashSet ignores a second add of an equal listener, so repeated registration still delivers
	 * each event once.
	 */
	public synchronized void addListener(INativeRtpEventListener listener) {
		Ln.d("fc_nativertp", "NativeRtpEventHandler.addListener() - %d", listener.getContextId());
		Set<INativeRtpEventListener> set = _listeners.get(listener.getContextId());
		if(set == null) {
			set = new HashSet<INativeRtpEventListener>();
			_listeners.put(listener.getContextId(), set);
		}
		set.add(listener);
	}
	/**
	 * Returns false when the id has no set or the listener was not in it; an emptied set stays in
	 * the map.
	 */
	public synchronized boolean removeListener (INativeRtpEventListener listener) {
		Ln.d("fc_nativertp", "NativeRtpEventHandler.removeListener() - %d", listener.getContextId());
		boolean ret = false;
		Set<INativeRtpEventListener> set = _listeners.get(listener.getContextId());
		if(set != null) {
			ret = set.remove(listener);
		}
		return ret;
	}

	/**
	 * Iterates the live set under the lock, in HashSet order rather than registration order; a
	 * callback that adds or removes a listener for the same id changes the set mid-iteration,
	 * which HashSet reports with ConcurrentModificationException. Only this variant logs an id
	 * with no listeners.
	 */
	public synchronized void onNativeEvent (long id, final int what, final int value) {
		Set<INativeRtpEventListener> set = _listeners.get(id);
		if(set != null) {
			for(INativeRtpEventListener cur : set)
				cur.onNativeEvent(what, value);
		}
		else {
			Ln.d("fc_nativertp", "onNativeEvent(int) - no listeners found for id: %d", id);
		}
	}
	public synchronized void onNativeEvent (long id, final int what, final String value) {
		Set<INativeRtpEventListener> set = _listeners.get(id);
		if(set != null) {
			for(INativeRtpEventListener cur : set)
				cur.onNativeEvent(what, value);
		}
	}
	public synchronized void onNativeEvent (long id, final int what, final Object value) {
		Ln.d("fc_nativertp", "onNativeEvent(object) - %d, %d, %s", id, what, value);
		Set<INativeRtpEventListener> set = _listeners.get(id);
		if(set != null) {
			for(INativeRtpEventListener cur : set)
				cur.onNativeEvent(what, value);
		}
	}
}
