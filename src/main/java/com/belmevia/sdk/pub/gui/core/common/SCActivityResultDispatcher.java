/*
 * Passes each activity result to every registered listener; adding, removing and dispatching all
 * lock the listener set.
 */
package com.belmevia.sdk.pub.gui.core.common;

import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class SCActivityResultDispatcher{
	/**
	 * A set, so adding one listener twice keeps a single entry; dispatch order is not defined.
	 */
	private final Set<IActivityResultListener> _listeners = new HashSet<IActivityResultListener>();
	
	public void addListener(IActivityResultListener listener){
		synchronized (_listeners) {
			_listeners.add(listener);
		}
	}
	
	public void removeListener(IActivityResultListener listener){
		synchronized (_listeners) {
			_listeners.remove(listener);
		}		
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		synchronized (_listeners) {
			for(IActivityResultListener listener : _listeners){
				try {
					listener.onActivityResult(requestCode, resultCode, data);
				} catch(Exception e){
					e.printStackTrace();
				}
			}
		}		
	}
	
	public int size(){
		return _listeners.size();
	}
}
