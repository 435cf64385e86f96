package com.belmevia.sdk.lib.data;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.data.IItemsChangedListener;
import com.belmevia.sdk.pub.data.IItemsProvider;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Utility class implementing IItemsProvider.
 * 
 * Use that for implementation of custom data provider. It implements all 
 * often used methods of type IItemsProvider.
 * 
 * @param <K> Key type of the data item (Type K in SortedMap&lt;K, V&gt;)
 * @param <V> Value type in the data map (Type V in SortedMap&lt;K, V&gt; )
 */
public class SortedItemsProvider<K, V> implements IItemsProvider<K, V> {

	private SortedMap<K, V> items;
	private final Set<WeakReference<IItemsChangedListener<K, V>>> listeners;
	private boolean suspended = false;

	// ------------------------------------------------------------------------
	// Constructor
	// ------------------------------------------------------------------------
	/**
	 * Public constructor
	 */
	public SortedItemsProvider() {
		// The map is sorted by the natural ordering of K unless it is replaced; keys must
		// therefore be non-null and mutually comparable.
		items = Collections.synchronizedSortedMap(new TreeMap<K, V>());
		listeners = new HashSet<WeakReference<IItemsChangedListener<K, V>>>();
	}

	/**
	 * Notifies all event listeners that items have changed,
	 * unless the provider is suspended.
	 */
	private synchronized void notifyListeners()
	{
		// While suspended, changes send no notification, and resuming does not replay the changes
		// that were missed.
		if(suspended) {
			Ln.d("fc_tmp", "fireItemsChangedEvent() - Provider is suspended -> igonre (%s)", getClass().getName());
			return;
		}
		for(WeakReference<IItemsChangedListener<K, V>> ref : new HashSet<WeakReference<IItemsChangedListener<K, V>>>(listeners)) {
			IItemsChangedListener<K, V> listener = ref.get();
			if(listener != null) {
				// Listeners receive the live map rather than a copy.
				listener.onItemsChanged(this, this.items);
			}
		}
	}
	@Override
	public synchronized boolean isNullOrEmpty() {
		return items == null || items.isEmpty();
	}
	
	/**
	 * Cause the provider to call the onItemsChanged() event 
	 * in the specified listener.
	 * 
	 * @param listener
	 * @return <code>true</code> if the listener was found and 
	 * 			<code>false</code> otherwise.
	 */
	@Override
	public synchronized boolean requestRefresh(IItemsChangedListener<K, V> listener) {
		boolean ret = false;
		if(containsListener(listener)) {
			listener.onItemsChanged(this, this.items);
			ret = true;
		}
		return ret;
	}

	/**
	 * Add an event handler to this provider.
	 * 
	 * @param listener
	 */
	@Override
	public synchronized void addItemsChangedListener(IItemsChangedListener<K, V> listener) {
		// Registration happens only once per listener, and the listener is immediately given the
		// current items.
		if(containsListener(listener)) return;
			listeners.add(new WeakReference<IItemsChangedListener<K, V>>(listener));
		listener.onItemsChanged(this, this.items);
	}
	
	private synchronized boolean containsListener(IItemsChangedListener<K, V> listener)
	{
		for(WeakReference<IItemsChangedListener<K, V>> ref : listeners)
		{
			if(ref.get() != null) {
				if(ref.get() == listener) return true;
			}
		}
		return false;
	}

	/**
	 * Remove an event handler from this provider.
	 * 
	 * @param listener
	 */
	@Override
	public synchronized void removeItemsChangedListener(IItemsChangedListener<K, V> listener) {
		Iterator<WeakReference<IItemsChangedListener<K, V>>> iter = listeners.iterator();
		while(iter.hasNext()) {
			// Also removes entries whose referent was collected when listener is null, because
			// get() then returns null too.
			if(iter.next().get() == listener) {
				iter.remove();
			}
		}
	}

	/**
	 * Returns the whole item collection.
	 */
	@Override
	public synchronized SortedMap<K, V> getItems() {
		// getItems returns the internal map itself, so a caller that changes it changes the
		// provider without any notification.
		assert(items != null);
		if(items == null) return null;
		return items;
	}

	/**
	 * Returns item by it's id/key.
	 * @param itemId Id/Key of the item to be returned.
	 */
	@Override
	public synchronized V getItem(K itemId) {
		if(itemId == null) return null;
		return items.get(itemId);
	}

	/**
	 * Adds new item. Notifies all attached event handlers.
	 * @param key Item key/id.
	 * @param item Item to add.
	 */
	@Override
	public synchronized void addItem(K key, V item) {
		addItem(key, item, true);
	}

	/**
	 * Adds new item with optional event firing (depending on the 2nd parameter).
	 * @param key Item key/id.
	 * @param item Item to add.
	 * @param notify Set to 'true' in order to send notifications to all attached event handlers 
	 * 			and to 'false' if notifications should be suppressed.
	 */
	@Override
	public synchronized void addItem(K key, V item, boolean notify) {
		items.put(key, item);
		if(notify) {
			notifyListeners();
		}
	}

	/**
	 * Removes item identified by key. Notifies all attached event handlers.
	 * @param key Key/Id of the item to be removed.
	 */
	@Override
	public synchronized V removeItem(K key) {
		return removeItem(key, true);
	}

	/**
	 * Removes item identified by key with optional notification.
	 * @param key
	 * @param notify Set to 'true' in order to send notifications to all attached event handlers 
	 * 			and to 'false' if notifications should be suppressed.
	 */
	@Override
	public synchronized V removeItem(K key, boolean notify) {
		V val = null;
		// A null key removes nothing, and in that case no notification is sent either.
		if(key != null) {
			val = items.remove(key);
			if(notify) {
				notifyListeners();
			}
		}
		return val;

	}

	/**
	 * Returns all items contained in a collection but using the a given comparator in order
	 * to define the item order.
	 * @param comparator 
	 * @return 
	 */
	@Override
	public synchronized Collection<V> getSortedItems(Comparator<V> comparator) {
		Collection<V> ret = null;
		
		if(items != null) { 
			// Items that the comparator rates as equal are merged into one, so the result can hold
			// fewer values than the map.
			Set<V> sorted = new TreeSet<V>(comparator);
			for(V v : items.values()) {
				sorted.add(v);
			}
			ret = sorted;
		}
		else assert(false);
		
		return ret;
	}

	/**
	 * Replaces all items with a new collection. Notifies all attached event handlers.
	 * @param newItems New item collection.
	 */
	@Override
	public synchronized void feed(Map<K, V> newItems) {
		feed(newItems, true);
	}

	/**
	 * Replaces all items with a new collection with optional notification.
	 * @param newItems New item collection.
	 * @param notify Set to 'true' in order to send notifications to all attached event handlers 
	 * 			and to 'false' if notifications should be suppressed.
	 */
	@Override
	public synchronized void feed(Map<K, V> newItems, boolean notify) {
		// Replacing the map here drops the synchronized wrapper and the natural-order comparator
		// from the constructor.
		if(items == null) {
			items = new TreeMap<K, V>(newItems);
		}
		else {
			items.clear();
			items.putAll(newItems);
		}
		if(notify) {
			notifyListeners();
		}
	}

	@Override
	public void addItems(Map<K, V> newItems) {
		
	}
	
	@Override
	public void addItems(Map<K, V> newItems, boolean notify) {
		// Unlike most other methods, this one is not synchronized.
		if(items == null) {
			items = new TreeMap<K, V>(newItems);
		}
		else {
			items.putAll(newItems);
		}
		if(notify) {
			notifyListeners();
		}
		
	}
	/**
	 * Notifies attached listeners.
	 */
	@Override
	public synchronized void notifyExternalChange() {
		notifyListeners();
	}

	/**
	 * Removes all data from the provider.
	 */
	@Override
	public synchronized void clear() {
		// Clearing sends no notification; call notifyExternalChange afterwards if listeners need
		// to know.
		this.items.clear();
	}

	/**
	 * Generic update mechanism. Leave empty if unused.
	 */
	@Override
	public synchronized void update() {
	}

	/**
	 * Allows to suspend/resume event handling.
	 * 
	 * @param suspend - Pass 'true' to disable event handling and 'false' to 
	 * 					enable it again.
	 */
	@Override
	public void suspend(boolean suspend) {
		// The field is not volatile and not set under the lock, so other threads may see the new
		// value late.
		this.suspended = suspend;
		
	}

	/**
	 *  Returns a copy of this provider with the same items but without listeners.
	 */
	@Override
	public synchronized IItemsProvider<K, V> baseCloneWithoutListeners() {
		// The copy gets the same items but none of the listeners or the suspended state.
		SortedItemsProvider<K, V> ret = new SortedItemsProvider<K, V>();
		ret.items.putAll(this.items);
		return ret;
	}
	
}
