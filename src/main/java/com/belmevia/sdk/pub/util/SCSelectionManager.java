/*
 * Keeps named selections of string ids, one set per key, in a single shared instance, and tells
 * java.util.Observer listeners registered for a key when that key's set changes. Each key gets its
 * own Observable, created on first use by any observer or mutation call, and every notification
 * passes the key as its argument. The selection sets live in a plain HashMap while the observable
 * map is synchronized. The clear methods drop selections without notifying and leave observers
 * registered.
 */
package com.belmevia.sdk.pub.util;

import com.belmevia.lib.androidlog.Ln;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class SCSelectionManager
{
	/**
	 * Predefined keys for callers; any object can serve as a key.
	 */
	public static final String KEY_FRIEDNS = "friends";
	public static final String KEY_NUMBERS = "pick_numbers";
	public static final String KEY_CONTACTS = "contacts";
	public static final String KEY_ACTIVE_FRIEND = "active_friend";
	public static final String KEY_GROUP_MEMBERS = "group_members";
	public static final String KEY_FACEBOOK_INVITE = "facebook_invite";
	public static final String KEY_LOCAL_INVITE = "localinvite";
	
	private static SCSelectionManager __instance = new SCSelectionManager();

	public static SCSelectionManager instance()
	{
		return __instance;
	}

	private final Map<Object, SelectionObserver> _observableMap = Collections.synchronizedMap(new HashMap<Object, SelectionObserver>());
	/**
	 * Selection sets by key; a key with no entry reads as empty in the query methods.
	 */
	private final Map<Object, Set<String>> _data = new HashMap<Object, Set<String>>();

	private SCSelectionManager()
	{

	}

	public void clear()
	{
		Ln.d("sc_selection", "SelectionManager.clear()");
		_data.clear();
	}

	public void clear(Object key)
	{
		Ln.d("sc_selection", "SelectionManager.clear(%s)", key);
		_data.remove(key);
	}

	public void addObserver(Object key, Observer observer)
	{
		// Creates the key's observable if needed, so observers can be registered before any
		// selection exists.
		SelectionObserver o = getObservableInstance(key);		
		o.addObserver(observer);
	}
	
	public void deleteObserver(Object key, Observer observer)
	{
		SelectionObserver o = getObservableInstance(key);
		o.deleteObserver(observer);
	}
	
	public void deleteObservers (Object key)
	{
		SelectionObserver o = getObservableInstance(key);
		o.deleteObservers();
	}

	/**
	 * Null values are ignored without notification; otherwise observers are notified even when the
	 * value was already in the set.
	 */
	public void addToSelection(Object key, String value)
	{
		if(value == null)
			return;
		Set<String> selection = _data.get(key);
		selection = selection == null ? createSelection(key) : selection;
		selection.add(value);
		SelectionObserver o = getObservableInstance(key);
		o.setChangedAndNotify();
	}

	private SelectionObserver getObservableInstance(Object key)
	{
		// Lazily creates one observable per key; later calls for that key return the same
		// instance, so registered observers persist across clears.
		SelectionObserver result = _observableMap.get(key); 
		if(result == null)
		{
			result = new SelectionObserver(key);
			_observableMap.put(key, result);
		}
		
		return result;
	}
	
	public void replace (Object key, Collection<String> value)
	{
		// Clearing first drops the old values; observers then get one notification from
		// addToSelection and a second one here, or only this one when value is null.
		clear(key);
		addToSelection(key, value);
		
		SelectionObserver o = getObservableInstance(key);
		o.setChangedAndNotify();
		
	}

	public void addToSelection(Object key, Collection<String> values)
	{
		if(values == null)
			return;
		
		Set<String> selection = _data.get(key);
		selection = selection == null ? createSelection(key) : selection;
		selection.addAll(values);
		SelectionObserver o = getObservableInstance(key);
		o.setChangedAndNotify();
	}

	private Set<String> createSelection(Object key)
	{
		Set<String> result = new HashSet<String>();
		_data.put(key, result);
		// Also makes sure the key has an observable.
		getObservableInstance(key);
		
		return result;
	}

	public boolean removeFromSelection(Object key, String value)
	{
		if(value == null)
			return false;
		Set<String> selection = _data.get(key);
		boolean result = false;
		if(selection != null)
		{
			// Notifies only when the value was actually present and removed.
			result = selection.remove(value);
			if(result == true)
			{
				SelectionObserver o = getObservableInstance(key);
				o.setChangedAndNotify();
			}
		}
		
		return result;
	}
	
	/**
	 * 
	 * @param value
	 * @return - true if value was added to selection 
	 * 			 - false if value was removed from selection or not valid 
	 */
	public boolean toogleSelection(Object key, String value)
	{
		if(value == null)
			return false;
		Set<String> selection = _data.get(key);
		boolean result = false;
		// No set yet: addToSelection creates it, adds the value and notifies.
		if(selection == null)
		{
			addToSelection(key, value);
			result = true;
		}
		else
		{
			final boolean b = selection.contains(value);
			if(b)
			{
				selection.remove(value);
				SelectionObserver o = getObservableInstance(key);
				o.setChangedAndNotify();
			}
			else
			{
				selection.add(value);
				SelectionObserver o = getObservableInstance(key);
				o.setChangedAndNotify();
				result = true;
			}		
		}
		
		return result;
	}

	public int getSelectionCount(String key)
	{
		final Set<String> set = getSelection(key);
		return set == null ? 0 :set.size();
	}

	public Set<String> getSelection(String key)
	{
		// Returns the stored set itself, or null, so changes made through it bypass observer
		// notification.
		return _data.get(key);
	}
	
	public boolean isSelected(Object key, String id)
	{
		Set<String> selection = _data.get(key);
		return selection == null ? false : selection.contains(id);
	}
	

	
	/**
	 * setChanged is needed because Observable.notifyObservers does nothing unless the changed flag
	 * is set; passing _key lets one Observer listening on several keys tell them apart.
	 */
	private static class SelectionObserver extends Observable{
		private final Object _key;
		
		public SelectionObserver(Object key)
		{
			_key = key;
		}
		
		public void setChangedAndNotify()
		{
			setChanged();
			notifyObservers(_key);
		}
	}
}
