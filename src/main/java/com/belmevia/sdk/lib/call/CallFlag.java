/*
 * Observable singleton that holds an active flag and notifies observers only when the value
 * actually flips.
 */
package com.belmevia.sdk.lib.call;

import java.util.Observable;

public final class CallFlag extends Observable {
	private final static CallFlag instance = new CallFlag();
	private boolean active;

	public final static CallFlag getInstance() {
		return instance;
	}
	
	public final boolean isActive() {
		return active;
	}
	
	public final void setActive(boolean active) {
		if(active != this.active) {
			this.active = active;
			setChanged();
			notifyObservers();
		}
	}
}
