/*
 * Merges several VStreams, keyed by ssrc, into one blocking queue of VideoDecodingData that read
 * drains. Each add starts a SingleReadThread that copies VP8 frames from its stream into the
 * queue. add, remove, dispose and getFirstStream first wait on the SimpleLock that lock and unlock
 * set. dispose disposes every stream, clears the active flag and queues an invalid marker so that
 * a blocked read returns.
 */
package com.belmevia.sdk.pub.video;

import com.belmevia.lib.video.VP8Frame;
import com.belmevia.lib.video.VStream;
import com.belmevia.sdk.pub.util.SimpleLock;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class MetaVideoStream {
	private final SimpleLock _lock = new SimpleLock();
	/**
	 * A synchronized map is used because getStream and getStreams read it outside the synchronized
	 * methods.
	 */
	private final Map<Long, VStream> _streams = Collections.synchronizedMap(new HashMap<Long, VStream>());
	private boolean _isActive = true;
	private final LinkedBlockingQueue<VideoDecodingData> _processingQueue = new LinkedBlockingQueue<VideoDecodingData>();
	
	public void lock(){
		_lock.setValue(true);
	}
	
	public void unlock(){
		_lock.setValue(false);
	}
	
	/**
	 * Returns the map's live values view, not a copy, so iteration must hold the map's lock.
	 */
	public Collection<VStream> getStreams(){
		return _streams.values();
	}
	
	public synchronized void add(VStream stream){
		_lock.waitUntilFalse(0);
		_streams.put(stream.getSsrc(), stream);
		// A duplicate ssrc replaces the map entry but still starts another reader thread for the
		// new stream.
		new SingleReadThread(stream).start();
	}
	
	/**
	 * Only drops the map entry: the stream is not disposed and its reader thread keeps running.
	 */
	public synchronized void remove(long ssrc){
		_lock.waitUntilFalse(0);
		_streams.remove(ssrc);
	}
	
	public synchronized void dispose(){
		_lock.waitUntilFalse(0);
		for(VStream s : _streams.values()){
			s.dispose();
		}
		_isActive = false;
		_streams.clear();
		
		// The invalid marker wakes a caller blocked in read, which would otherwise wait on take
		// indefinitely.
		_processingQueue.add(VideoDecodingData.invalidInstance());
	}
	
	public synchronized VStream getFirstStream(){
		_lock.waitUntilFalse(0);
		return _streams.isEmpty() ? null : _streams.values().iterator().next();
	}
	
	private class SingleReadThread extends Thread{
		private final VStream _stream;
		
		public SingleReadThread(VStream stream){
			_stream = stream;
		}
		
		@Override
		public void run() {
			try{
				// A reader stops on a null frame, when _isActive is cleared, or on any exception,
				// which it prints.
				while(_isActive){
					VP8Frame frame = _stream.getVideoStream().readFrame();
					if(frame == null)
						break;
					VideoDecodingData dd = new VideoDecodingData(frame, _stream);
					_processingQueue.add(dd);
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		
		
	}

	/**
	 * Clearing the flag stops readers after their current readFrame returns, but disposes nothing
	 * and does not wake read.
	 */
	public void setActive(boolean active) {
		_isActive = active;
		
	}

	/**
	 * Blocks until an item arrives; if take throws, for example on interrupt, it returns null.
	 */
	public VideoDecodingData read() {
		VideoDecodingData vdd = null;
		try{
			vdd = _processingQueue.take();
		}
		catch(Exception e){}
		return vdd;
	}

	public VStream getStream(Long ssrc) {
		VStream ret = _streams.get(ssrc);
		return ret;
	}

}
