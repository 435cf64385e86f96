/*
 * Holds a single value of type T and pushes it to change listeners, which are kept only through
 * weak references so the provider does not keep them alive. Subclasses set the value with
 * setValue, which sends no notification, and callers use setData. notifyExternalChange re-sends
 * the current value after it was changed elsewhere. Each new listener gets the current value at
 * once unless told not to.
 */
package com.belmevia.sdk.lib.data;

import com.belmevia.sdk.pub.data.IDataChangedListener;
import com.belmevia.sdk.pub.data.IDataProvider;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class BaseDataProvider<T> implements IDataProvider<T> {
	private final Set<WeakReference<IDataChangedListener<T>>> listeners;
	private T value;
	
	protected final void setValue(T val) {
		value = val;
	}
	
	protected BaseDataProvider() {
		listeners = new HashSet<WeakReference<IDataChangedListener<T>>>();		
	}	
	/**
	 * Notifies all event listeners that the data has changed.
	 */
	private synchronized void notifyListeners()
	{
		// The try encloses the whole loop, so an exception from one listener stops delivery to the
		// listeners after it and is only printed.
		try {
			
			for(WeakReference<IDataChangedListener<T>> ref : listeners) {
				IDataChangedListener<T> listener = ref.get();
				if(listener != null) {
					listener.onDataChanged(getData());
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}	

	/**
	 * Cause the provider to call the onDataChanged() event 
	 * in the specified listener.
	 * 
	 * @param listener
	 * @return <code>true</code> if the listener was found and 
	 * 			<code>false</code> otherwise.
	 */
	public boolean requestRefresh(IDataChangedListener<T> listener) {
		boolean ret = false;
		ret = findListenerReference(listener) != null;
		if(ret) { 
			listener.onDataChanged(this.value);
		}
		return ret;
	}

	private WeakReference<IDataChangedListener<T>> findListenerReference(IDataChangedListener<T> listener) {
		if(listeners == null) return null;
		
		Iterator<WeakReference<IDataChangedListener<T>>> iter = listeners.iterator();
		while(iter.hasNext()) {
			WeakReference<IDataChangedListener<T>> ref = iter.next();
			// Matches by identity; references whose listener has already been collected are
			// skipped.
			if(ref.get() != null && ref.get() == listener) {
				return ref;
			}
		}
		return null;
	}

	public void addDataChangedListener(IDataChangedListener<T> listener) {
		addDataChangedListener(listener, true);
	}

	public synchronized void addDataChangedListener(IDataChangedListener<T> listener, boolean notify) {
		// WeakReference compares by identity, so adding the same listener twice stores two
		// entries, and it is then notified twice per change.
		this.listeners.add(new WeakReference<IDataChangedListener<T>>(listener));
			if(notify) {
				listener.onDataChanged(this.value);
			}
	}

	public synchronized void removeDataChangedListener(IDataChangedListener<T> listener) {
		WeakReference<IDataChangedListener<T>> ref = findListenerReference(listener);
		// Removes at most one matching entry; if the listener is not registered, the lookup yields
		// null and the set is left unchanged.
		this.listeners.remove(ref);
	}

	public synchronized T getData() {
		return value;
	}

	public synchronized void setData(T frame) {
		setData(frame, true);
	}	
	public synchronized void setData(T frame, boolean notify) {
		this.value = frame;
		if(notify) {
			notifyListeners();
		}
	}	
	/**
	 * Use that when the event listeners should be notified
	 * on an external change (i.e. database operation).
	 */
	public synchronized void notifyExternalChange() {
		notifyListeners();
	}

}
