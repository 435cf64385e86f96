/*
 * Ring of 16384 shorts whose start and end indices are guarded by a private lock. reset rewinds
 * both indices and wakes any thread waiting on that lock.
 */
package com.belmevia.sdk.lib.util.cache;

public final class ShortRingBuffer {
	private int capacity = 0;
	private short[] buffer = null;
	private int end=0, start=0;
	private boolean closed = false;
	
	private Object lock = new Object();
	
	public ShortRingBuffer() {
		this(16 * 1024);
	}
	
	private ShortRingBuffer(int capAudio) {
		this.capacity = capAudio;
		this.buffer = new short[this.capacity];
	}
	
	public final void reset() {
		synchronized(lock) {
			this.end = 0;
			this.start = 0;
			lock.notifyAll();
		}
	}
	
	/**
	 * Prints every slot, with > before the start slot and < after the end slot: with start 1 and
	 * end 2, four zero slots print as 0, >0, 0<, 0.
	 */
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		
		for(int i = 0; i < this.buffer.length; ++i) {
			boolean isLast = (i == this.buffer.length - 1);
			
			if(i == this.start) {
				sb.append(">");
			}
			sb.append(this.buffer[i]);
			if(i == this.end) {
				sb.append("<");
			}
			
			if (!isLast) {
				sb.append(", ");
			}
		}

		return sb.toString();
	}
}
