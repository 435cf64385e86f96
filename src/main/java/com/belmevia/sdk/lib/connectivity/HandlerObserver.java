/*
 * Observer adapter that passes Observable updates to onUpdate. Without a Handler the call runs
 * directly on the notifying thread; with one it is posted to that Handler's thread. Subclasses
 * implement only onUpdate.
 */
package com.belmevia.sdk.lib.connectivity;

import android.os.Handler;

import java.util.Observable;
import java.util.Observer;

public abstract class HandlerObserver implements Observer {

	private final Handler _handler;
	
	public HandlerObserver() {
		this(null);
	}
	
	public HandlerObserver(Handler handler) {
		_handler = handler;
	}
	
	public Handler getHandler() {
		return _handler;
	}
	
	@Override
	public final void update(final Observable observable, final Object data) {
		if(_handler == null) {
			onUpdate(observable, data);
		} else {
			// Posting defers onUpdate until after notifyObservers returns, so data must still be
			// meaningful when it runs.
			_handler.post(new Runnable() {
				
				@Override
				public final void run() {
					onUpdate(observable, data);
				}
			});
		}
	}

	protected abstract void onUpdate(Observable observable, Object data);
}
