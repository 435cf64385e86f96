/*
 * Passes each event to every registered remote listener. All methods synchronize on the
 * dispatcher, so adding or removing a listener cannot overlap a dispatch. A listener whose process
 * has died, which shows up as DeadObjectException, is removed through the iterator during the
 * loop. Any other exception is printed and that listener is kept.
 */
package com.belmevia.sdk.pub.services.c2callservice;

import com.belmevia.sdk.lib.sip.event.aidl.C2CallEventAidl;
import com.belmevia.sdk.pub.core.ISCEventListener;
import com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallEventListener;

import android.os.DeadObjectException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class C2CallEventDispatcher implements ISCEventListener {
	private final Set<IC2CallEventListener> _listeners = new HashSet<IC2CallEventListener>();
	
	@Override
	public synchronized void onEvent(C2CallEventAidl.Stub event) {
		for(Iterator<IC2CallEventListener> it = _listeners.iterator(); it.hasNext();) {
			IC2CallEventListener l = it.next();
			try{
				// Each listener receives the same event as an interface.
				l.onEvent(C2CallEventAidl.Stub.asInterface(event));
			}catch(DeadObjectException ex) {
				ex.printStackTrace();
				// Removing through the iterator avoids ConcurrentModificationException while the
				// loop is still running.
				it.remove();
			}catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public synchronized void addEventListener(IC2CallEventListener l) {
		// The backing set ignores a listener that is already registered.
		_listeners.add(l);
	}
	
	/**
	 * Returns true only when the listener was registered before this call.
	 */
	public synchronized boolean removeEventListener(IC2CallEventListener l) {
		if(_listeners.contains(l)) {
			_listeners.remove(l);
			return true;
		}
		return false;
	}
}
