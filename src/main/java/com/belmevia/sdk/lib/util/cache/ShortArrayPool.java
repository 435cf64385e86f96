/*
 * Singleton source of short arrays matched by exact length. obtain returns a queued array of that
 * length if one exists, and otherwise a new zero-filled array.
 */
package com.belmevia.sdk.lib.util.cache;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;

public final class ShortArrayPool {
	private Map<Integer, Queue<short[]>> buffersBySize = new TreeMap<Integer, Queue<short[]>>();

	private static ShortArrayPool instance = new ShortArrayPool(32);
	
	private int maxPooled = 32;
	
	public static ShortArrayPool getInstance() { return instance; }
	
	private ShortArrayPool(int capacity) {
	}
	
	/**
	 * Synchronized on the instance. A length of zero gives an empty array, and a negative length
	 * throws NegativeArraySizeException.
	 */
	public final synchronized short[] obtain(int capacity) {
		Queue<short[]> buffers = buffersBySize.get(capacity);
		if(buffers == null) {
			buffers = new LinkedList<short[]>();
		}

		if(buffers.isEmpty())
			return new short[capacity];
		else
			return buffers.poll();
	}

}
