/*
 * Pools direct ByteBuffers for decoded frames in a fixed set of slots, shared through a static
 * instance that has six slots. getBuffer empties and hands out the first stored buffer large
 * enough for the request, or else allocates a new direct buffer that is not stored. deposit puts a
 * returned buffer into the first empty slot. Each time a stored buffer is passed over as too small
 * its age grows, and it is dropped once its age exceeds 80 percent of the capacity.
 */
package com.belmevia.sdk.pub.video;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class VideoDecodingBufferDepot
{
	private static VideoDecodingBufferDepot instance = new VideoDecodingBufferDepot(6);
	private ArrayList<ByteBuffer> _buffers = null;
	private int[] 				  _ages = null;
	private int 				  _capacity;
	private int					  _size;
	private int 				  _maxAge;

	public static VideoDecodingBufferDepot instance(){
		return instance;
	}
	public VideoDecodingBufferDepot(int capacity){
		setCapacity(capacity);
	}

	public void setCapacity(int capacity) {
		_size = 0;
		_capacity = capacity;
		// With capacity 6 this is (int)4.8 = 4, so a buffer that is too small is dropped on its
		// fifth miss, when its age reaches 5.
		_maxAge = (int)(_capacity * 0.8);

		// Every slot starts as null so that set(i) works on any index; null marks an empty slot
		// throughout the class.
		_buffers = new ArrayList<ByteBuffer>(capacity);
		_ages = new int[capacity];
		for(int i = 0; i < capacity; i++){
			_buffers.add(null);
		}
	}

	/**
	 * The slot's age is left as it is here and is reset to 0 only when deposit refills the slot.
	 */
	private void remove(int i){
		_buffers.set(i, null);
		--_size;
	}
	public synchronized ByteBuffer getBuffer(int length) {
		for(int i = 0; i < _buffers.size(); i++){
			ByteBuffer buffer = _buffers.get(i);
			if(buffer != null){
				// clear resets position and limit, so the caller gets the buffer's full capacity
				// writable from position 0.
				buffer.clear();
				if(buffer.capacity() >= length){
					remove(i);
					return buffer;
				}
				// buffers that are too small age and are dropped once too old
				++_ages[i];
				if(_ages[i] > _maxAge){
					remove(i);
				}
			}
		}
		
		// A buffer made here joins the pool only if the caller later deposits it.
		ByteBuffer buffer = createNewBuffer(length);
		return buffer;
	}

	private synchronized ByteBuffer createNewBuffer(int length) {
		ByteBuffer buffer =ByteBuffer.allocateDirect(length);
		return buffer;
	}

	/**
	 * Returns false when the buffer is null or every slot is full; in both cases the buffer is not
	 * kept.
	 */
	public synchronized boolean deposit(ByteBuffer buffer) {
		boolean result = false;
		
		if(buffer == null)
			return result;
		
		for(int i = 0; i < _buffers.size(); i++){
			ByteBuffer slot = _buffers.get(i);
			if(slot == null){
				_buffers.set(i, buffer);
				_ages[i] = 0;
				_size++;
				return true;
			}
		}
		
		return result;
	}
	
	public synchronized void clear(){
		for(int i = 0; i < _buffers.size(); i++){
			_buffers.set(i, null);
		}
		for(int i = 0; i < _ages.length; i++)
			_ages[i] = 0;
		_size = 0;
	}
	
	public int size(){
		return _size;
	}
	
	/**
	 * Sums the capacities of the stored buffers and rewinds each one along the way.
	 */
	public long getSizeInBytes(){
		long size = 0;
		for(int i = 0; i < _buffers.size(); i++){
			ByteBuffer buffer = _buffers.get(i);
			if(buffer != null){
				buffer.rewind();
				size += _buffers.get(i).capacity();
			}
		}
		return size;
	}
	
	@Override
	public String toString(){
		// Lists each stored buffer as capacity/age, for example "[4096/2, 8192/0, ]".
		StringBuilder sb = new StringBuilder("[");
		for(int i = 0; i < _buffers.size(); i++){
			ByteBuffer buffer = _buffers.get(i);
			if(buffer != null){
				buffer.rewind();
				int cap = buffer != null ? buffer.capacity() : -1;
				int age = _ages[i];
				sb.append(cap).append("/").append(age).append(", ");
			}
		}
		
		sb.append("]");
		return sb.toString();
	}
}
