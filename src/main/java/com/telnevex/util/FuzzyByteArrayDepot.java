/*
 * Pools byte arrays in a fixed number of slots, where any held array at least as long as the
 * request may be handed out. getArray scans the slots in order, takes the first fit and adds one
 * to the age of each shorter array it passes. deposit fills the first empty slot or, when all are
 * full, replaces the first array shorter than the new one, and resets that slot's age to 0.
 */
package com.telnevex.util;

import java.util.ArrayList;

public class FuzzyByteArrayDepot {

	private int _capacity;
	private int _maxAge;
	private int _size;
	private ArrayList<byte[]> _arrays = null;
	private int[] _ages = null;
	
	public FuzzyByteArrayDepot(int capacity) {
		setCapacity(capacity);
	}

	public void setCapacity(int capacity) {
		_size = 0;
		_capacity = capacity;
		// 80% of capacity, truncated: 10 slots give 8.
		_maxAge = (int)(_capacity * 0.8);
		_arrays = new ArrayList<byte[]>(capacity);
		_ages = new int[capacity];
		for(int i = 0; i < capacity; i++) {
			// Slots are filled with null so ArrayList.set can address every index, which means
			// calling setCapacity discards everything held.
			_arrays.add(null);
		}
	}

	private void remove(int idx) {
		_arrays.set(idx, null);
		_size--;
	}
	
	public synchronized byte[] getArray(int size) {
		byte[] curArray;
		for(int i = 0; i < _arrays.size(); i++) {
			curArray = _arrays.get(i);
			if(curArray != null) {
				// Example: slots hold 80 and 320 bytes and 160 is requested. Slot 0 ages by one
				// and the 320-byte array is returned.
				if(curArray.length >= size) {
					remove(i);
					return curArray;
				} else {
					_ages[i]++;
				}
			}
		}
		curArray = createNewArray(size);
		return curArray;
	}
	
	private synchronized byte[] createNewArray(int size) {
		return new byte[size];
	}
	
	public synchronized boolean deposit(byte[] array) {
		boolean result = false;
		int pos = getFittingPos(array);
		if(pos >= 0) {
			_arrays.set(pos, array);
			_ages[pos] = 0;
			_size++;
			result = true;
		}
		return result;
	}
	
	private synchronized int getFittingPos(byte[] array) {
		for(int i = 0; i < _arrays.size(); i++) {
			if(_arrays.get(i) == null) {
				return i;
			}
		}
		for(int i = 0; i < _arrays.size(); i++) {
			byte[] cur = _arrays.get(i);
			if(cur == null || cur.length < array.length) {
				return i;
			}
		}
		// Every slot holds an array at least as long as the new one, so deposit refuses it.
		return -1;
	}
	
	public synchronized void clear() {
		int i;
		for(i = 0; i < _arrays.size(); i++) {
			_arrays.set(i, null);
		}
		for(i = 0; i < _ages.length; i++) {
			_ages[i] = 0;
		}
	}
	
	public int size() {
		return _size;
	}
	
	public long getSizeInBytes() {
		long size = 0;
		int i;
		for (i = 0; i < _arrays.size(); i++) {
			if(_arrays.get(i) != null) {
				size += _arrays.get(i).length;
			}
		}
		return size;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[");
		byte[] curArray;
		int length;
		int curAge;
		for(int i = 0; i < _arrays.size(); i++) {
					curArray = _arrays.get(i);
					// Renders each slot as length/age, with -1 for an empty slot, e.g. [160/0,
					// -1/3, ].
					length = (curArray != null) ? curArray.length : -1;
					curAge = _ages[i];
					sb.append(length).append("/").append(curAge).append(", ");
				}
		return sb.append("]").toString();
	}
}
