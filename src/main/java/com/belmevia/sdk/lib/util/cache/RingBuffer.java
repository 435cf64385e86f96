/*
 * Fixed-capacity FIFO over an object array. offer writes at tail and poll reads at head, both
 * wrapping modulo the capacity. size tells full from empty, because head equals tail in both
 * states.
 */
package com.belmevia.sdk.lib.util.cache;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class RingBuffer<T> implements Iterable<T> {
	/**
	 * head is the oldest filled slot and tail the next free slot, while size ranges from 0 to
	 * items.length.
	 */
	private int head=0, tail=0, size=0;
	private Object[] items;

	public RingBuffer(int capacity) {
		// Storage has as many slots as the capacity passed.
		items = new Object[capacity];
	}
	
	public final boolean isEmpty() { return size == 0; }
	
	public final int getSize() { return this.size; }

	/**
	 * When full, the item is rejected rather than overwriting the oldest one: with capacity 3, a
	 * fourth offer returns false until a poll frees a slot.
	 */
	public final synchronized boolean offer(T item) {
		if(this.size == items.length) {
			return false;
		}
		else {
			items[tail] = item;
			tail = (tail+1) % items.length;
			this.size++;
			return true;
		}
	}

	@SuppressWarnings("unchecked")
	public final synchronized T poll() {
		T result = null;
		if(!isEmpty()) {
			result = (T)items[head];
			// Clearing the slot keeps the buffer from holding a reference to an item that has
			// already been polled.
			items[head] = null;
			this.size--;
			head = (head + 1) % items.length;
		}
		return result;
	}
	
	@Override
	public final Iterator<T> iterator() {
		return new ItemIterator();
	}
	
	
	private final class ItemIterator implements Iterator<T> {
		private int index = 0;
		
		private ItemIterator() {
		}
		
		@Override
		public final boolean hasNext() {
			// The iterator walks slots starting at head, and is not
			// synchronized.
			return index < size;
		}

		@Override
		public final void remove() {
			throw new UnsupportedOperationException();
		}

		@SuppressWarnings("unchecked")
		@Override
		public final T next() {
			if(!hasNext())
				throw new NoSuchElementException();
			
			// With capacity 4, head 3 and size 2, this yields slot 3 and then slot 0.
			return (T)items[(head + index++) % items.length];
		}
		
	}
}
