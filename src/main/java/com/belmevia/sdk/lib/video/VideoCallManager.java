/*
 * Holds the current IVideoSlave as a singleton and notifies observers when setVideoSlave installs
 * a different object. resetVideoSlave disposes the current slave and installs a new SCVideoSlave.
 * The lock returned by getLock is the one setVideoSlave synchronizes on, so callers can hold it to
 * keep the slave from being replaced.
 */
package com.belmevia.sdk.lib.video;

import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.video.IVideoSlave;
import com.belmevia.sdk.pub.video.SCVideoSlave;

import java.lang.ref.WeakReference;
import java.util.Observable;

public final class VideoCallManager extends Observable {
	
	private static VideoCallManager instance = new VideoCallManager();

	private IVideoSlave videoSlave;
	private WeakReference<View> viewRef = new WeakReference<View>(null);
	private final Object lock = new Object();

	
	public static VideoCallManager getInstance(){
		return instance;
	}
	
	private VideoCallManager(){}


	/**
	 * The old slave is disposed before the new one is installed, so observers are notified only
	 * after the replacement is in place.
	 */
	public IVideoSlave resetVideoSlave(){
		Ln.d("fc_tmp", "VideoCallManager.resetVideoSlave()");
		Ln.d("fc_test", "VideoCallManager.resetVideoSlave()");
		if (videoSlave != null) {
			videoSlave.dispose();
		}
		setVideoSlave(new SCVideoSlave());
		return videoSlave;
	}
	
	public Object getLock(){
		return lock;
	}
	
	public void setVideoSlave( IVideoSlave videoSlave ){
		synchronized (lock) {
			// Compares by reference, so setting the same object again does not notify observers.
			final boolean somethingChanged = videoSlave != this.videoSlave;
			this.videoSlave = videoSlave;
			
			if(somethingChanged){
				setChanged();
				notifyObservers();				
			}
		}
	}
	
	public IVideoSlave getVideoSlave(){
		return videoSlave;
	}
	
	/**
	 * Drops the slave without disposing it, without taking the lock and without notifying
	 * observers.
	 */
	public void clearVideoSlave(){
		this.videoSlave = null;
	}
}
