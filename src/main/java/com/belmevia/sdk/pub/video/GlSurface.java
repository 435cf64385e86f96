/*
 * A GLSurfaceView that draws video through a GlRenderer on an OpenGL ES 2 context, fed by a
 * background ProcessThread. On each pass the thread looks up the frame provider on
 * VideoCallManager's video slave, polls a frame and hands it to the renderer. It queues a null
 * frame when a poll times out and drops frames while the view is paused. setFrameProvider replaces
 * the thread, and onVideoStopped and onActivityDestroyed deactivate it and destroy camera capture.
 */
package com.belmevia.sdk.pub.video;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.telnevex.util.LOG;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.capture.GlobalCam;
import com.belmevia.sdk.lib.reflect.camera.GLSurfaceViewReflect;
import com.belmevia.sdk.lib.video.VideoCallManager;
import com.belmevia.sdk.lib.video.gl.Animation2;
import com.belmevia.sdk.lib.video.gl.GlRenderer;
import com.belmevia.sdk.pub.activities.SCVideoCallActivity;
import com.belmevia.sdk.pub.common.SCRotation;
import com.belmevia.sdk.pub.data.IBlockingDataProvider;
import com.belmevia.sdk.pub.util.SimpleLock;

import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

public class GlSurface extends GLSurfaceView implements Animation2.AnimationListener{
	private GlRenderer _renderer;
	/**
	 * When notified, opens _frameProviderLock once the slave has a provider. The lock starts true,
	 * so until then a ProcessThread waiting on it times out and retries.
	 */
	private final Observer _videoManagerObserver = new Observer() {
		
		@Override
		public void update(Observable observable, Object data) {
			IVideoSlave managerSlave = VideoCallManager.getInstance().getVideoSlave();
			if(managerSlave != null && managerSlave.getFrameProvider() != null){
				_frameProviderLock.setValue(false);
			}
		}
	};
	private Timer _processThreadStopGuard = null;
	private final SimpleLock _frameProviderLock = new SimpleLock(true);
	private ProcessThread _processThread = null;
	
	private boolean _enableStartAnimations = true;
	private boolean _isPaused = true;
	/**
	 * Asks for an ES 2 context before any renderer is set. In the layout editor initRenderer is
	 * skipped, which leaves _renderer null.
	 */
	public GlSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		GLSurfaceViewReflect.setEglContextClientVersion(this, 2);
		
		if(!isInEditMode()){
			initRenderer(context);
		}
	}

	public void initRenderer(Context context){
		_renderer = new GlRenderer(context);
		_renderer.setFrameListener(this);
		// Turns on GL error checking and GL call logging for every frame.
		setDebugFlags(DEBUG_CHECK_GL_ERROR | DEBUG_LOG_GL_CALLS);
		setRenderer(_renderer);
		setRenderMode(RENDERMODE_CONTINUOUSLY);
	}
	
	private IBlockingDataProvider<FrameData> getFrameProvider(){
		IVideoSlave slave = VideoCallManager.getInstance().getVideoSlave();
		return slave != null ? slave.getFrameProvider() : null;
	}
	
	/**
	 * Sets _isPaused before the GL thread pauses, so ProcessThread starts discarding polled
	 * frames.
	 */
	@Override
	public void onPause() {
		_isPaused = true;
		super.onPause();
	}

	@Override
	public void onResume() {
		_isPaused = false;
		super.onResume();
	}

	/**
	 * Also clears _isPaused, so getScaleMethod and setScaleMethod resume frame delivery as a side
	 * effect.
	 */
	public GlRenderer getRenderer(){
		_isPaused = false;
		return _renderer;
	}
	/**
	 * Unlike onVideoStopped, it neither finishes the frame provider nor stops the renderer.
	 */
	public void onActivityDestroyed() {
		LOG.d("fc_video", "onActivityDestroyed()");
		if(_processThread != null)
			_processThread.setActive(false);
		try{
			GlobalCam.getInstance().destroyCaptureAsync(true);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	

	/**
	 * Steps run in a fixed order: deactivate the thread, finish the provider, stop the renderer,
	 * then close an SCVideoCallActivity host. An exception anywhere in that block is printed, and
	 * camera capture is still destroyed in the second block.
	 */
	public void onVideoStopped() {
		LOG.d("fc_video", "GlSurface.onVideoStopped()");
		try{
			if(_processThread != null)
				_processThread.setActive(false);
			
			IBlockingDataProvider<FrameData> frameProvider = getFrameProvider();
			if(frameProvider != null)
				frameProvider.finish();
			
			_renderer.stop3();
			if(getContext() instanceof SCVideoCallActivity)
				((Activity)getContext()).finish();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			GlobalCam.getInstance().destroyCaptureAsync(true);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * A rotation change also clears the flipped flag that enableStartAnimations can set.
	 */
	public void onRotation(SCRotation rotation) {
		if(_renderer != null){
			_renderer.setRotation(rotation);
			_renderer.setFlipped(false);			
		}
	
	}

	/**
	 * Needs an initialized renderer. While enabled, ProcessThread calls releaseRenderer before
	 * adding each delivered frame.
	 */
	public void enableStartAnimations(boolean enable) {
		_enableStartAnimations = enable;
		_renderer.setFlipped(enable);
	}

	/**
	 * The argument is not stored, because the thread reads the provider from VideoCallManager. The
	 * old thread is only flagged, so it leaves its loop at its next check, after any pending wait
	 * or poll.
	 */
	public void setFrameProvider(IBlockingDataProvider<FrameData> provider) {
		LOG.d("fc_video", "setFrameProvider()");
		if(_processThread != null)
			_processThread.setActive(false);
		
		_processThread = new ProcessThread();
		_processThread.start();
	}

	public ScaleMethod getScaleMethod() {
		return getRenderer().getScaleMethod();
	}

	public void setScaleMethod(ScaleMethod scaleMethod) {
		getRenderer().setScaleMethod(scaleMethod);		
	}

	@Override
	public void onAnimationFinished(Animation2 a) {
		LOG.d("fc_video", "onAnimationFinished() - " + _processThread);
	}

	@Override
	public void onAnimationStarted(Animation2 a) {
		LOG.d("fc_video", "onAnimationStarted() - " + _processThread);
	}

	private class ProcessThread extends Thread{

		private boolean _isActive = false;
		private final int _minFps = 4;
		private boolean _firstFrame = true;
		private long _ssrc = -1;
		@Override
		public void run() {		
			
			Ln.d("fc_video", "ProcessThread.run() - start...");
			try{
				Ln.d("fc_video", "ProcessThread - running.. - isActive: %b", _isActive);
				setName("GlSurface_Process");
				_isActive = true; 
				
				while(_isActive){
					IBlockingDataProvider<FrameData> frameSourceSrc = getFrameProvider();
					
					
					// With no provider, the thread waits up to 500 ms on the lock; on timeout the
					// loop restarts and looks up the provider again.
					if(frameSourceSrc == null){
						Ln.d("fc_video", "GlSurface.ProcessThread.run() - wait for frameProvider...");
						if(_frameProviderLock.waitUntilFalse(500) == false){
							Ln.d("fc_video", "GlSurface.ProcessThread.run() - wait for frameProvider... still no provider set. -> continue");
							continue;
						}
					}
					
					// Blocks for up to 250 ms; a null result means no frame arrived in that time.
					FrameData frameDataSrc = frameSourceSrc.pollData(250, TimeUnit.MILLISECONDS);
				
					// Frames polled while paused are dropped
					if(_isPaused){
						continue;
					}
					
					// An empty poll sends a null frame to the renderer instead of being skipped
					// silently.
					if(frameDataSrc == null){
						Ln.d("fc_video", "* * * * * No video frame available -> encqueue null-frame.");
						_renderer.addFrame( (FrameData) null);
						continue;
					}
					
					// Frames without data, or frames arriving while the renderer is inactive, are
					// logged and discarded.
					if(frameDataSrc.data != null && _renderer.isActive()){
						if(_enableStartAnimations){
							_renderer.releaseRenderer();	
						}
						
						// Only the first delivered frame's ssrc is remembered.
						if(_firstFrame)
							_ssrc = frameDataSrc.ssrc;
						_firstFrame = false;
						
						_renderer.addFrame(frameDataSrc);
					}
					else{
						Ln.d("fc_video", "ProcessThread -> conintue: %s / %b", frameDataSrc.data, _renderer.isActive());
						continue;
					}
				}
								
			}
			catch(Exception e){
				e.printStackTrace();
			}
			finally{
				// Runs whether the loop ended normally or by exception: it clears the flag and
				// cancels the stop-guard timer if one was set.
				_isActive = false;
				
				if(_processThreadStopGuard != null){
					_processThreadStopGuard.cancel();
					_processThreadStopGuard = null;
				}
			}
		}
		
		/**
		 * Only a flag: the loop notices it at its next check, after any pending wait or poll
		 * returns.
		 */
		public void setActive(boolean active){
			_isActive = active;
		}
	}
	
}
