/*
 * Makes Observable.setChanged public so outside code can mark a change before calling
 * notifyObservers.
 */
package com.belmevia.sdk.lib.connectivity;

import java.util.Observable;

public final class ObservableNotifier extends Observable {
	public final void setChanged() {
		super.setChanged();
	}
}
