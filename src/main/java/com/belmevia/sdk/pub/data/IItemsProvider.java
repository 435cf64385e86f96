/*
 * Contract for a keyed item collection that reports changes to registered listeners. Items are
 * changed singly or in bulk through add, remove, feed and clear, and each of these mutators except
 * clear has an overload with a notify flag. suspend takes a boolean, and notifyExternalChange and
 * update are separate calls. Reads return a SortedMap or the values ordered by a caller's
 * comparator, and baseCloneWithoutListeners yields a copy without the listener set.
 */
package com.belmevia.sdk.pub.data;

import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.SortedMap;

public interface IItemsProvider<K, V>
{
	void addItem(K key, V value);

	V removeItem(K key);

	V getItem(K key);

	void clear();

	void addItems(Map<K, V> items);

	void feed(Map<K, V> items);
	
	void addItemsChangedListener(IItemsChangedListener<K, V> listener);

	void removeItemsChangedListener(IItemsChangedListener<K, V> listener);

	boolean requestRefresh(IItemsChangedListener<K, V> listener);
	
	boolean isNullOrEmpty();
	
	void update();
	
	void addItem(K key, V value, boolean notify);
	
	V removeItem(K key, boolean notify);
	
	void addItems(Map<K, V> items, boolean notify);
	
	void feed(Map<K, V> items, boolean notify);
	
	void notifyExternalChange();
	
	void suspend(boolean suspend);
	
	SortedMap<K, V> getItems();

    Collection<V> getSortedItems(Comparator<V> comparator);

    IItemsProvider<K, V> baseCloneWithoutListeners();
}
