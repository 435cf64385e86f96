/*
 * Process-wide pool of direct ByteBuffers keyed by capacity. obtain hands back a queued buffer of
 * the requested capacity or allocates a new direct one. recycle queues a buffer under its own
 * capacity until 32 buffers are held in total. Both methods are synchronized on the single
 * instance.
 */
package com.belmevia.sdk.lib.util.cache;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;

public final class ByteBufferPool {
	private final Map<Integer, Queue<ByteBuffer>> buffersBySize = new TreeMap<Integer, Queue<ByteBuffer>>();

	private static ByteBufferPool instance = new ByteBufferPool(32);
	
	private int maxPooled = 32;
	
	public static ByteBufferPool getInstance() { return instance; }
	
	private ByteBufferPool(int capacity) {
	}
	
	/**
	 * Lookup is by exact capacity, so a request for 1000 never receives a queued buffer of 1024.
	 */
	public final synchronized ByteBuffer obtain(int capacity) {
		Queue<ByteBuffer> buffers = buffersBySize.get(capacity);
		if(buffers == null) {
			buffers = new LinkedList<ByteBuffer>();
		}

		if(buffers.isEmpty())
			return ByteBuffer.allocateDirect(capacity);
		else
			return buffers.poll();
	}

	public final synchronized boolean recycle(ByteBuffer buffer) {
		// The limit counts buffers across all capacities, so once 32 are pooled in any mix,
		// recycle returns false and the pool does not keep the buffer.
		int count = 0;
		for(Queue<ByteBuffer> buffers: buffersBySize.values()) {
			count += buffers.size();
		}
		if(count >= this.maxPooled) {
			return false;
		}
		
		// The key is the buffer capacity, matching the key used by obtain.
		Queue<ByteBuffer> buffers = buffersBySize.get(buffer.capacity());
		if(buffers == null) {
			buffers = new LinkedList<ByteBuffer>();
			buffersBySize.put(buffer.capacity(), buffers);
		}
		
		buffers.add(buffer);
		
		return true;
	}
}
