/*
 * Keeps one shared pool of byte arrays keyed by exact length, so callers can hand buffers back and
 * reuse them instead of allocating. deposit files an array under its length unless the pool
 * already holds _capacity arrays in total. getArray takes one of exactly the requested length or
 * allocates a new one. getArray, deposit and clear synchronize on the instance.
 */
package com.telnevex.util;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class ByteArrayDepot {

	private int _capacity;
	private Map<Integer, ArrayList<byte[]>> _arrays;

	/**
	 * Shared instance limited to 32 pooled arrays in total across all lengths.
	 */
	private static ByteArrayDepot __instance = new ByteArrayDepot(32);
	
	public static ByteArrayDepot instance() { return __instance; }
	
	private ByteArrayDepot(int capacity) {
		_arrays = new TreeMap<Integer, ArrayList<byte[]>>();
		setCapacity(capacity);
	}

	public void setCapacity(int capacity) {
		_capacity = capacity;
	}

	public synchronized byte[] getArray(int size) {
		ArrayList<byte[]> section = _arrays.get(size);
		byte[] element;
		if(section == null || section.isEmpty()) {
			element = new byte[size];
		} else {
			element = getArbitraryObject(section); 			
			// ArrayList.remove(Object) compares arrays by identity, so this drops exactly the
			// reference just handed out.
			section.remove(element);
		}
		return element;
	}
	
	public synchronized boolean deposit(byte[] array) {
		// Counts arrays of every length: with capacity 32 and 32 held, a further array is refused
		// even if no section exists yet for its length. Lowering the capacity evicts nothing.
		if(size() >= _capacity) {
			return false;
		} else {	
			ArrayList<byte[]> section = _arrays.get(array.length);
			if(section == null) {
				section = new ArrayList<byte[]>();
				_arrays.put(array.length, section);
			}
			// Depositing the same reference twice stores it once but still reports true.
			if(!exists(section, array))
				section.add(array);				
			return true;
		}
	}
	
	public synchronized void clear() {
		_arrays.clear();
	}
	
	public int size() {
		int size = 0;
		for (ArrayList<byte[]> curSection : _arrays.values()) {
			size += curSection.size();
		}
		return size;
	}
	
	public long getSizeInBytes() {
		long size = 0;
		for (ArrayList<byte[]> curSection : _arrays.values()) {
			for (byte[] curArray : curSection) {
				if(curArray != null) {
					size += curArray.length;
				}
			}
		}
		return size;
	}
	
	public synchronized byte[] getArbitraryObject(ArrayList<byte[]> section) {
		byte[] result = null;
		if(_arrays != null) {
			for(int i = 0; i < section.size(); i++) {
				if(section.get(i) != null) {
					result = section.get(i);
					break;
				}
			}
		}
		return result;
	}
	
	private boolean exists(ArrayList<byte[]> section, byte[] array) {
		boolean result = false;
		for(int i = 0; i < section.size(); i++) {
			if(section.get(i) == array) {
				result = true;
				break;
			}
		}
		return result;
	}
	
}
