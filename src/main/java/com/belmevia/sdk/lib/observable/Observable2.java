/*
 * Subclasses call setChanged, and notifyObservers then passes the argument to each registered
 * observer and clears the flag, so a second notify without a new setChanged does nothing.
 */
package com.belmevia.sdk.lib.observable;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Observable2<S extends Observable2<S,O, A>, O extends Observer2<S, O, A>, A> {


	public Observable2() {
		changed = false;
		observers = Collections.synchronizedSet(new HashSet<O>());
	}

	public void addObserver(O observer) {
		if (observer == null)
			throw new IllegalArgumentException("Observer must not be null");
		// Holding the set's own lock makes the contains-then-add check atomic, so an observer is
		// registered at most once.
		synchronized (observers) {
			if (!observers.contains(observer))
				observers.add(observer);
		}
	}


	protected synchronized void clearChanged() {
		changed = false;
	}

	public int getObserverCount() {
		return observers.size();
	}

	public void deleteObserver(O observer) {
		observers.remove(observer);
	}

	public void deleteObservers() {
		observers.removeAll(observers);
	}

	public synchronized boolean hasChanged() {
		return changed;
	}

	@SuppressWarnings("unchecked")
	public void notifyObservers(A arg) {
		Object obs[];
		synchronized (this) {
			if (!changed)
				return;
			// The snapshot is taken under the lock so update calls run outside it, and observers
			// added or removed during update do not change this round.
			obs = observers.toArray();
			clearChanged();
		}
		for (int i = obs.length - 1; i >= 0; i--)
			if (obs[i] instanceof Observer2)
				((O) obs[i]).update((S) this, arg);

	}

	protected synchronized void setChanged() {
		changed = true;
	}

	private transient boolean changed = false;
	private final transient Set<O> observers;
}
