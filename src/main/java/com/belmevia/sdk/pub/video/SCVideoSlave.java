/*
 * Connects camera capture and remote video decoding to a native RTP context. Camera preview
 * buffers arrive in onPreviewFrame and are throttled by handleWaitForFps. Each buffer is then
 * either handed to a NativeVideoEncodingThread or returned to GlobalCam's callback buffer pool,
 * and encoded frames are pulled back through getCaptureVideoFrame. A VideoStreamReaderThread reads
 * decoded frames from the same RTP context into a small bounded queue, which the video master
 * consumes through the blocking data provider interface. setRtpContext releases the reader's wait
 * and enables quality manager setup, onStartEncodingThread and startVideoStreaming start the two
 * threads, and dispose stops them and notifies the master.
 */
package com.belmevia.sdk.pub.video;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.view.View;

import com.belmevia.lib.android.nativertp.core.NativeRtpContext;
import com.belmevia.lib.android.nativevideo.core.FrameInfo;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.video.VideoFrame;
import com.belmevia.sdk.lib.common.GroupCallStreamInfo;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.video.VideoCallManager;
import com.belmevia.sdk.lib.capture.GlobalCam;
import com.belmevia.sdk.lib.display.DisplayConfig;
import com.belmevia.sdk.lib.reflect.camera.CameraReflect;
import com.belmevia.sdk.pub.c2callclient.events.FirstVideoFrameReceivedEvent;
import com.belmevia.sdk.pub.common.SCResolution;
import com.belmevia.sdk.pub.common.SCResolutionList;
import com.belmevia.sdk.pub.data.IBlockingDataProvider;
import com.belmevia.sdk.pub.data.IDataChangedListener;
import com.belmevia.sdk.pub.eventbus.events.SCVideoFramerateEvent;
import com.belmevia.sdk.pub.eventbus.events.SCVideoMaxQuantizerEvent;
import com.belmevia.sdk.pub.util.Dimension;
import com.belmevia.sdk.pub.util.SimpleLock;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * SoftClient-specific implementation of IVideoSlave. IVideoSlave handles
 * basically anything that is related with capturing the remote and local stream
 * from and (or to) the sdk.
 * 
 * In the local case it takes frames from the camera and writes them into the encoding
 * queue.
 * 
 * In the remote case it reads native buffers, wraps them into a FrameData
 * instance and makes it available to the video master.
 */
public class SCVideoSlave implements IVideoSlave {

	/**
	 * Starting capture rate, also substituted by handleWaitForFps whenever the capture rate is 0.
	 */
	public final static int DEFAULT_FRAMERATE	= 15;

	/* observer to handle GlobalCam changes (re-initializes the quality manager) */
	private final GlobalCamObserver _globalCamObserver;
	/* Capture view to capture the screen contents (for screen capturing) */
	private final CaptureView _captureView;
	

	/* Native rtp context, used for encoding and for reading decoded frames */
	private NativeRtpContext _rtpContext;
	/**
	 * Only stored and returned through the preview dimension getter and setter; it starts as an
	 * empty Dimension.
	 */
	private Dimension _previewDimen;
	/**
	 * Created by onStartEncodingThread and cleared by dispose; while null, onPreviewFrame returns
	 * every buffer straight to the camera pool.
	 */
	private NativeVideoEncodingThread _videoEncodingThread;
	/* timestamp of the last captured frame (for fps limitation) */
	private long _lastFrameTime;

	/**
	 * Milliseconds of accumulated lateness, kept between 0 and 100, which shortens the required
	 * gap before the next frame is accepted.
	 */
	private long _fpsOverhead;
	/* Reference to the target video master. Used as target for events (video-pre-stop, video-stopped) */
	private WeakReference<IVideoMaster> _videoMaster;

	/**
	 * Set only by startScreenCapture and cleared by stopScreenCapture; screenCapture skips the
	 * frame while it is null or has zero size.
	 */
	private View _view; // for screen capture 
	/* maintain the last captured frame, is re-used unless a new one is coming in. */
	private RawFrame _lastCapturedFrame;
	/* flag that is set when the last captured frame has been released. */
	private boolean _isLastCapturedFrameDirty;

	/**
	 * Frames per second for camera capture; the minimum gap is 1000 divided by this value, so 15
	 * gives 66 ms.
	 */
	private int _targetCaptureFrameRate 		= DEFAULT_FRAMERATE;
	/**
	 * Frames per second while screen sharing; 3 gives a gap of 333 ms in handleWaitForFps.
	 */
	private int _targetScreenShareFrameRate 	= 3;
	//Instance of a screen recorder
	private Object _recoder;
	/**
	 * When the state is not playing, onPreviewFrame returns camera buffers without encoding them
	 * and may run a screen capture instead.
	 */
	private IVideoSlave.State _videoSlaveState 	= IVideoSlave.State.PlayAndCapture;

	/**
	 * Also acts as the frame provider handed out by getFrameProvider; it is null until
	 * startVideoStreaming and after dispose.
	 */
	private VideoStreamReaderThread _videoStreamReaderThread;
	/* Instance of bitmap that holds the currently drawn opengl pixels (if active) */
	private Bitmap _glBitmap;
	/**
	 * Set to true when a reader thread starts running and to false by dispose; it is the reader's
	 * loop condition and is also checked in onPreviewFrame.
	 */
	private boolean _isActive;
	/**
	 * Must be set through setVideoQualityManager before a preview frame arrives with an RTP
	 * context present, because initQualityManager calls it without a null check.
	 */
	private VideoQualityManager _qualityManager	= null;
	/**
	 * activateVideoQualityManager forwards its request only while this flag is true.
	 */
	private boolean _isVideoQualityManagerStarted;

	private boolean _isGroupCall;
	private Map<Long, GroupCallStreamInfo> _groupCallInfos;
	private long _ownSsrc;
	/**
	 * Overwritten in place by the reader thread for every decoded frame, so the object returned by
	 * getReceiveResolution always shows the latest values.
	 */
	private final SCResolution _receiveRes 	= new SCResolution();
	/**
	 * Overwritten in place for each camera frame that passes the buffer size check.
	 */
	private final SCResolution _sendRes = new SCResolution();
	private long _receivedFrameCount;
	private boolean _hasCaptureStarted;
	// flag for a resolution switch in progress.
	private boolean _prepareResolutionSwitch = false;
	// lock to wait for the rtp context.
	private final SimpleLock _rtpContextWaitLock = new SimpleLock(true);
	/**
	 * Counts every onPreviewFrame call, including early returns, and is reset by dispose.
	 */
	private long _previewFrameCount;

	
	
	public SCVideoSlave() {
		_videoMaster = new WeakReference<IVideoMaster>(null);
		_videoSlaveState = IVideoSlave.State.PlayAndCapture;
		_targetCaptureFrameRate = DEFAULT_FRAMERATE;
		_targetScreenShareFrameRate = 3;
		
		_previewDimen = new Dimension();

		_globalCamObserver = new GlobalCamObserver();
		// The observer re-initializes the quality manager on every camera change; this
		// registration is undone only in dispose.
		GlobalCam.getInstance().addObserver(_globalCamObserver);
				
		_captureView = new CaptureView();		
	}
	
	@Override
	public void setRtpContext(NativeRtpContext rtpContext) {
		_rtpContext = rtpContext;
		// Clearing the lock lets a reader thread blocked in waitUntilFalse continue and pick up
		// the new context.
		_rtpContextWaitLock.setValue(false);
	}
	
	@Override
	public void setVideoQualityManager(VideoQualityManager vqm) {
		_qualityManager = vqm;
		// The master may still be null here; setVideoMaster forwards the master again when it is
		// set later.
		_qualityManager.setVideoMaster(_videoMaster.get());
	}

	private void initQualityManager(boolean force, int resolutionIdx) {
		// Without an RTP context nothing is initialized, so the next preview frame or camera
		// change tries again.
		if(_rtpContext == null)
			return;
		
		if(force || !_qualityManager.isInitialized()) {
			SCResolutionList resolutions = GlobalCam.getInstance().getSupportedResolutions2();
			if(resolutions != null && !resolutions.isEmpty()) {
				// A negative index means "use GlobalCam's default for the current group or
				// one-to-one mode". onPreviewFrame passes (false, -1), which only initializes
				// once, while the camera observer passes (true, idx) to re-initialize with the new
				// index.
				int cfgDefaultIdx = resolutionIdx < 0 ? GlobalCam.getInstance().getDefaultResolutionIdx2(_isGroupCall) : resolutionIdx;
				_qualityManager.initVideoQuality(_rtpContext, resolutions, cfgDefaultIdx);
			}
		}
	}
	
	@Override
	public SCResolutionList getCamResolutions() {
		// Returns null when no quality manager has been set.
		return _qualityManager == null ? null : _qualityManager.getResolutions();
	}
	
	@Override
	public IVideoMaster getVideoMaster() {
		return _videoMaster.get();
	}
	
	@Override
	public void setFrameProviderChangedListener(IDataChangedListener<IBlockingDataProvider<FrameData>> listener) {
	}
	
	@Override
	public IBlockingDataProvider<FrameData> getFrameProvider() {
		// Each startVideoStreaming call replaces this thread, so a consumer holding an earlier
		// provider keeps reading that thread's queue.
		return _videoStreamReaderThread;
	}

	@Override
	public void setVideoMaster(IVideoMaster videoMaster) {
		Ln.d("fc_video", "SCVideoSlave.setVideoMaster() - %s", videoMaster);
		// Only a weak reference is held, so getVideoMaster and the stop notifications find null
		// once the master has been collected.
		_videoMaster = new WeakReference<IVideoMaster>(videoMaster);

		if(_qualityManager != null)
			_qualityManager.setVideoMaster(videoMaster); 
	}
	
	@Override
	public void setRotation(int rotation) {
		Ln.d("fc_video", "SCVideoSlave.setRotation() - %d", rotation);
		// The rotation is applied only to an existing encoding thread and is not kept for a thread
		// started later.
		if(_videoEncodingThread != null) {
			_videoEncodingThread.setRotation(rotation);
		}
		Ln.d("fc_video", "SCVideoSlave.setRotation() - done");
	}

	@Override
	public long getReceivedFrameCount() {
		return _receivedFrameCount;
	}

	@Override
	public void setVideoState(IVideoSlave.State videoState) {
		_videoSlaveState = videoState;
	}
		
	@Override
	public int getTargetCaptureFrameRate() {
		return _targetCaptureFrameRate;
	}

	@Override
	public void setTargetCaptureFrameRate(int targetFrameRate) {
		// Without a quality manager the whole call is ignored, including the local rate used by
		// handleWaitForFps and the framerate event.
		if(_qualityManager != null) {
			_qualityManager.setTargetFramerate(targetFrameRate, true);
			_targetCaptureFrameRate = targetFrameRate;
			EventBus.getDefault().post(new SCVideoFramerateEvent(targetFrameRate));
		}
	}

	@Override
	public void setTargetBitrate(int targetBitrate, boolean absolute) {
		if(_qualityManager != null) {
			_qualityManager.setTargetBitrate(targetBitrate, absolute);
		}
	}

	@Override
	public void setMaxQuantizer(int quantizer, boolean fire) {
		if(_qualityManager != null) {
			_qualityManager.setMaxQuantizer(quantizer, fire);
			// The event is posted whatever the fire flag says.
			EventBus.getDefault().post(new SCVideoMaxQuantizerEvent(quantizer));
		}
	}

	@Override
	public void setTargetScreenShareFrameRate(int targetFrameRate) {
		// Stored without a quality manager; unlike the capture rate, handleWaitForFps does not
		// replace 0 with a default here.
		this._targetScreenShareFrameRate = targetFrameRate;
	}

	@Override
	public RawFrame getLastCapturedFrame() {
		return _lastCapturedFrame;
	}
	
	@Override
	public void setGroupCall(boolean isGroupCall) {
		_isGroupCall = isGroupCall;
	}
	
	@Override
	public boolean isGroup() {
		return _isGroupCall;
	}
	
	@Override
	public void releaseLastCapturedFrame() {
		// Only sets the dirty flag; the frame reference itself stays in place.
		_isLastCapturedFrameDirty = true;
	}

	@Override
	public void deleteLastCapturedFrame() {
		// After this, the next frame the encoder accepts creates a new RawFrame.
		_lastCapturedFrame = null;
	}

	@Override
	public void setResolutionIdx(int idx, boolean absolute) {
		if (_qualityManager != null) {
			_qualityManager.setResolutionIdx(idx, absolute);
		}
	}

	@Override
	public void activateVideoQualityManager(boolean activate) {
		// Ignored unless the started flag is set.
		if (_qualityManager != null && _isVideoQualityManagerStarted) {
			_qualityManager.activate(activate);
		}
	}

	@Override
	public void forceDisableVideoQualityManager(boolean forceDisable) {
		Ln.d("fc_video",
				"SCVideoSlave.forceDisableVideoQualityManager() - disable: %b, qualityManagerStarted: %b",
				forceDisable, _isVideoQualityManagerStarted);
		if (_qualityManager == null) {
			Ln.w(
					"fc_video",
					"* * * WarningSCVideoSlave.forceDisableVideoQualityManager() - _qualityManager is null!");
		} else {
			_qualityManager.setForceDisabled(forceDisable);
		}
	}
	
	@Override
	public void setGroupCallInfos(Map<Long, GroupCallStreamInfo> groupCallInfos) {
		_groupCallInfos = groupCallInfos;
	}
	
	@Override
	public Map<Long, GroupCallStreamInfo> getGroupCallInfos() {
		return _groupCallInfos;
	}

	@Override
	public long getOwnSscr() {
		return _ownSsrc;
	}
	
	@Override
	public void prepareResolutionSwitch() {
		// While this is set, onPreviewFrame hands every buffer straight back to the camera until
		// commitResolutionSwitch clears it.
		_prepareResolutionSwitch = true;
	}

	@Override
	public void commitResolutionSwitch() {
		_prepareResolutionSwitch = false;
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {

		try {
			// Buffers arriving during a resolution switch go back to the pool at once and are
			// neither encoded nor counted as captured.
			if(_prepareResolutionSwitch) {
				Ln.d("fc_video", "SCVideoSlave.onPreviewFrame() -- resolutionSwitch in progress...");
				GlobalCam.getInstance().addCallbackBuffer2(data);
				return;
			}

			// When the reader thread is no longer active after capture has started, the preview
			// callback is detached, but the current buffer is still processed below.
			if (!_isActive && _hasCaptureStarted) {
				Ln.x("fc_nativertp", "onPreviewFrame() -- isActive == false -> releasing cam -- this: %s", this);
				CameraReflect.setPreviewCallback(camera, null);
			}
					
			// A null buffer has nothing to return to the pool, so it is simply ignored.
			if(data == null) {
				Ln.x("fc_nativertp", "onPreviewFrame() -- data is null (Resolution changed?) -> ignore");
				return;
			}
			// pass through of video is disabled.
			if (!_videoSlaveState.isPlaying()) {
				// The buffer is returned first, then the same rate limiter, using the screen-share
				// rate, decides whether a screen capture runs for this tick.
				GlobalCam.getInstance().addCallbackBuffer2(data);
				if (handleWaitForFps()) {
					return;
				}
				if (_videoSlaveState.isScreenSharing()) {
					screenCapture();
				}
				return;
			}

			// Initializes the quality manager on the first frame that finds an RTP context,
			// without forcing a resolution index.
			initQualityManager(false, -1);

			// frame-rate management
			if (handleWaitForFps()) {
				// A skipped buffer goes back to the pool so the camera can refill it.
				GlobalCam.getInstance().addCallbackBuffer2(data);
				return;
			}
			int dataLength = 0;
			final int width = GlobalCam.getInstance().getResolution().width;
			final int height = GlobalCam.getInstance().getResolution().height;
			if (_videoEncodingThread != null) {

				_videoEncodingThread.setCamera(camera);
				// Expected size is 1.5 bytes per pixel, as in 4:2:0 YUV; for example, 640x480
				// needs 460800 bytes.
				dataLength = (int) ((height * width) * 1.5);
				
				if(data.length < dataLength) {
					// A buffer that is too short is dropped here and is not returned to the pool.
					Ln.d("fc_tmp", "SCVideoSlave.onPreviewFrame() - wrong buffer size: %d / %d", data.length, dataLength);
					return;
				}

				_sendRes.width = width;
				_sendRes.height = height;
				
				// A true result means the encoder kept the buffer: the buffer is then recorded as
				// the last captured frame and not re-queued. A false result sends it back to the
				// pool.
				if (_videoEncodingThread.processFrame(
						data,
						width,
						height,
						null)) {
					// A single RawFrame is reused, and its fields are overwritten on each accepted
					// frame.
					if (_lastCapturedFrame == null) {
						_lastCapturedFrame = new RawFrame(data, width, height);
					}
					_lastCapturedFrame.data = data;
					_lastCapturedFrame.width = width;
					_lastCapturedFrame.height = height;

				} else {
					GlobalCam.getInstance().addCallbackBuffer2(data);
				}
			} else {
				GlobalCam.getInstance().addCallbackBuffer2(data);
			}

		}//try
		catch (Exception e) {
			// Exceptions are printed and swallowed, so the camera callback never propagates them;
			// the finally block still counts the call.
			e.printStackTrace();
		}
		finally {
			_previewFrameCount++;
		}
	}
	
	@Override
	public void onPreStop() {
		Ln.d("fc_nativertp", "SCVideoSlave.onPreStop()");
		try {
			// The pre-stop notice is forwarded only if the master is still reachable.
			if(_videoMaster.get() != null)
				_videoMaster.get().onVideoPreStop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Frames wait approach with local overhead. "Local overhead" means that if
	 * some frames are sent too slow, there will be more fps sent on the next
	 * frame to speed things up
	 * 
	 * @return true if the current frame should be skipped
	 */
	private boolean handleWaitForFps() {
		// A capture rate of 0 is replaced by the default before it is used as a divisor.
		if (_targetCaptureFrameRate == 0) {
			_targetCaptureFrameRate = DEFAULT_FRAMERATE;
		}

		final long ms = 1000 / (_videoSlaveState.isScreenSharing() ? _targetScreenShareFrameRate
				: _targetCaptureFrameRate);

		// On the first call, the last frame time is moved back by one interval so that the first
		// frame passes.
		if (_lastFrameTime == 0) {
			_lastFrameTime = System.currentTimeMillis() - ms;
		}

		final long delta = System.currentTimeMillis() - _lastFrameTime;

		// Worked example at 15 fps (66 ms) with no overhead: a frame 80 ms after the last is
		// accepted and the overhead becomes 14. The next frame then needs only 52 ms; if it comes
		// at 55 ms it is accepted and the overhead drops by 11 to 3.
		boolean isWaitFps = delta < (ms - _fpsOverhead);

		if (!isWaitFps) {
			if (delta < ms) {
				_fpsOverhead = _fpsOverhead - (ms - delta);
			}

			_lastFrameTime = System.currentTimeMillis();
			if (delta > ms) {
				_fpsOverhead = _fpsOverhead + (delta - ms);
			}


			// Clamping keeps the overhead between 0 and 100 ms, so a long stall cannot let a burst
			// of frames through afterwards.
			if (_fpsOverhead < 0) {
				_fpsOverhead = 0;
			}
			if (_fpsOverhead > 100) {
				_fpsOverhead = 100;
			}
		}

		return isWaitFps;
	}

	@Override
	public VideoFrame getCaptureVideoFrame() {
		// Returns null, with an error logged, when the encoding thread has not been started or has
		// been disposed.
		if (_videoEncodingThread == null) {
			Ln.e("fc_video", "* * * Error: getCaptureVideoFrame() - _videoEncodingThread is null!");
			return null;
		}
		return _videoEncodingThread.takeProcessedFrame();
	}

	@Override
	public boolean isCaptureFrameAvailable() {
		return _videoEncodingThread != null && _videoEncodingThread.getAvailableFrameCount() > 0;
	}
	
	@Override
	public void onStartEncodingThread() {
		// The thread receives the context present at this moment; a later setRtpContext does not
		// reach it.
		_videoEncodingThread = new NativeVideoEncodingThread(_rtpContext);

		_videoEncodingThread.start();
	}

	@Override
	public double getAvgEncodingDuration() {
		return _videoEncodingThread != null ? _videoEncodingThread.getAvgEncodingDuration() : 0;
	}

	@Override
	public void updateQuality(VideoQuality savedQuality, int idx) {
		if (_videoEncodingThread != null) {
			_videoEncodingThread.updateQuality(savedQuality, idx);
		}
	}

	@Override
	public void dispose() {
		Ln.x("fc_nativertp", "SCVideoSlave.dispose()");
		try {
			// This return still runs the finally block, so the active flag, the frame count and
			// the registration with VideoCallManager are reset, while the observer and the threads
			// are left untouched.
			if (!VideoManager.isVideoAvailable()) {
				Ln.x("fc_nativertp", "dispose() - there is no video available on this device.");
				return;
			}

			GlobalCam.getInstance().deleteObserver(_globalCamObserver);
			_isActive = false;

			// Clearing the lock and notifying its monitor wakes a reader waiting for a context.
			// That reader then finds the context still null, continues, and leaves its loop
			// because the active flag is now false.
			_rtpContextWaitLock.setValue(false);
			synchronized (_rtpContextWaitLock) {
				_rtpContextWaitLock.notifyAll();
			}

			// Once the reference is cleared, later preview frames go straight back to the camera
			// pool.
			if (_videoEncodingThread != null) {
				_videoEncodingThread.setActive(false);
				_videoEncodingThread.interrupt();
				_videoEncodingThread = null;
			}
			if(_videoStreamReaderThread != null) {
				_videoStreamReaderThread.interrupt();
				_videoStreamReaderThread = null;
			}

			if (_videoMaster.get() != null) {
				Ln.x("fc_nativertp",
						"SCVideoSlave.dispose() - Calling master.onVideoStopped");
				Ln.x("fc_test",
						"SCVideoSlave.dispose() - Calling master.onVideoStopped 1 -- %s",
						_videoMaster);
				Ln.x("fc_test",
						"SCVideoSlave.dispose() - Calling master.onVideoStopped 2 -- %s",
						_videoMaster.get());
				_videoMaster.get().onVideoStopped();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			_isActive = false;
			_previewFrameCount = 0;
			// Runs in every case, including errors and the early return, so the VideoCallManager
			// no longer holds this slave.
			VideoCallManager.getInstance().setVideoSlave(null);
		}
	}
	
	@Override
	public void startVideoStreaming() {
		Ln.x("fc_nativertp", "SCVideoSlave.startVideoStreaming()");

		// Any previous reader is interrupted and dropped before a new one starts; the new thread
		// sets the active flag itself when it runs.
		if(_videoStreamReaderThread != null) {
			_videoStreamReaderThread.interrupt();
			_videoStreamReaderThread = null;
		}
		
		_videoStreamReaderThread = new VideoStreamReaderThread();
		_videoStreamReaderThread.start();
	}

	@Override
	public Dimension getPreviewDimen() {
		return _previewDimen;
	}

	@Override
	public void setPreviewDimen(Dimension dimen) {
		_previewDimen = dimen;
	}

	@Override
	public void startScreenCapture(View view) {
		this._view = view;
		// onPreviewFrame calls screenCapture only while the state reports not playing and screen
		// sharing.
		_videoSlaveState = IVideoSlave.State.ScreenSharing;
	}

	@Override
	public void stopScreenCapture() {
		this._view = null;
		_videoSlaveState = IVideoSlave.State.PlayAndCapture;
	}

	@Override
	public void startScreenRecorder(Activity activity, View view, String path, String token ) {
		// Both the start and stop recorder methods throw below API level 18; a start call while a
		// recorder already exists is ignored.
		if(Build.VERSION.SDK_INT < 18)
        {
            throw new UnsupportedOperationException("This method is only available for Androdid SDK Level 18+");
        }
		if(_recoder == null)
		{
			_recoder = new VideoRecoder(activity, view, path, token);
			((VideoRecoder) _recoder).start();
		}
			
	}
	
	@Override
	public void stopScreenRecorder(){
		if(Build.VERSION.SDK_INT < 18)
		{
			throw new UnsupportedOperationException("This method is only available for Androdid SDK Level 18+");
		}
		if(_recoder != null){
			((VideoRecoder) _recoder).stopRecoder();
			_recoder = null;
		}
	}

	@Override
	public void setGlImage(Bitmap bitmap) {
		_glBitmap = bitmap;
	}
	
	@Override
	public Bitmap getGlImage() {
		return _glBitmap;
	}
	
	@Override
	public SCResolution getSendResolution() {
		return _sendRes;
	}
	
	@Override
	public SCResolution getReceiveResolution() {
		return _receiveRes;
	}
	
	@SuppressWarnings("deprecation")
	private void screenCapture()
	{
		// Skips the frame while the view is unset or not yet laid out with a non-zero size.
		if(_view != null && _view.getWidth() != 0 && _view.getHeight() != 0)
		{
			ByteBuffer buf = _captureView.capture(_view, CaptureView.OutputFormat.NV12);
			if(buf != null)
			{	
				// The NV12 buffer's backing array and the buffer itself go to the encoding thread,
				// which must exist at this point because it is not null-checked.
				_videoEncodingThread.processFrame(buf.array(), _captureView.getWidth(), _captureView.getHeight(), buf);
			}
		}
	}

		
	/**
	 * Re-initializes the quality manager on every GlobalCam notification, forcing a reload of
	 * resolutions.
	 */
	private class GlobalCamObserver implements Observer {

		@Override
		public void update(Observable observable, Object data) {

			Ln.d("fc_video", "%%%%% GlobalCam switch %%%%%%");

			int idx = -1;
			// An Integer payload selects the resolution index; any other payload leaves -1, which
			// selects GlobalCam's default.
			if(data != null && data instanceof Integer) {
				idx= (Integer)data;
			}
			initQualityManager(true, idx);

		}
		

	}
	


	/**
	 * Reads decoded frames from the RTP context in a loop and queues them as FrameData, serving as
	 * the blocking provider the master reads from.
	 */
	private class VideoStreamReaderThread extends Thread implements IBlockingDataProvider<FrameData> {

		private boolean _finished	= false;
		/**
		 * Holds at most 5 frames; a decoded frame that arrives when the queue is full is discarded
		 * by offer.
		 */
		private final ArrayBlockingQueue<FrameData> _processedFrames = new ArrayBlockingQueue<FrameData>(5);
		private final double _avgEncdoingDuration 	= 0.0;
		/**
		 * Ensures the first-frame event is dispatched once per reader thread.
		 */
		private boolean _isFirstFrame				= true;
		
		
		@Override
		public void run() {
			Ln.d("fc_nativertp", "VideoStreamReaderThread.run()");
			try {
				_isActive 	= true;
				
				
				while(_isActive) {
					if (_rtpContext == null) {
						Ln.d("fc_nativertp", "VideoStreamReaderThread.run() - waiting for rtp context...");
						// Blocks until setRtpContext or dispose clears the lock.
						_rtpContextWaitLock.waitUntilFalse(0);							
						Ln.d("fc_nativertp", "VideoStreamReaderThread.run() - waiting for rtp context... - done");
					}

					// Still null only after dispose woke the wait, so the loop re-checks the
					// active flag and ends.
					if(_rtpContext == null) {
						Ln.d("fc_nativertp", "VideoStreamReaderThread.run() - rtp context is still null");
						continue;
					}
					
					// read decoded video frames from rtp (native lib)
					final FrameInfo frameInfo = new FrameInfo();
					final ByteBuffer frame = _rtpContext.readDecodedVideoFrame(frameInfo);
					final long ssrc = frameInfo.getSsrc();

					// A null buffer from the native reader ends the thread permanently.
					if (frame == null) {
						Ln.x("fc_nativertp", "VideoStreamReaderThread.run() - read -> returned buffer is null!.");
						break;
					}

					_receiveRes.width 	= frameInfo.getWidth();
					_receiveRes.height 	= frameInfo.getHeight();
					// The display configuration is updated with the size and rotation of every
					// decoded frame, not only when they change.
					DisplayConfig.getInstance().setResolution(_receiveRes.width, _receiveRes.height, false);
					DisplayConfig.getInstance().setRotation(frameInfo.getOrientation(), true);
					
					
					final int orientation = frameInfo.getOrientation();

					FrameData frameData = new FrameData(frame, frameInfo, orientation);
					frameData.ssrc = ssrc;
					frameData.nativeContext = _rtpContext;
					
					// offer never blocks the reader; when the queue is full, the new frame is
					// lost.
					_processedFrames.offer(frameData);
					
					if(_isFirstFrame) {
						_isFirstFrame 	= false;
						Ln.d("fc_nativertp", "VideoStreamReaderThread.run() - fire FirstVideoFrameReceivedEvent");
						C2CallServiceMediator.getInstance().dispatchEvent(new FirstVideoFrameReceivedEvent());
					}
					

				}// while
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			Ln.d("fc_nativertp", "VideoStreamReaderThread.run() - done.");
		}//run
		
		public FrameData takeProcessedFrame() {
			FrameData frameData = null;
			try {
				// Blocks until a frame is queued; an interrupt yields null.
				frameData = _processedFrames.take();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return frameData;
		}
		
		@Override
		public FrameData takeData() {
			// After finish, both takeData and pollData return null without touching the queue.
			if(_finished)
				return null;
			
			return takeProcessedFrame();
		}

		@Override
		public FrameData pollData(long timeout, TimeUnit unit) {
			if(_finished)
				return null;
			
			try {
				// Returns null when no frame arrives within the timeout.
				return _processedFrames.poll(timeout, unit);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void finish() {
			Ln.d("fc_video", "VideoStreamReaderThread::finish() - %d", _processedFrames.size());
			_finished = true;
			// If the queue is empty, a FrameData with a null buffer is added so a consumer blocked
			// in take wakes up. Consumers therefore have to accept a frame without data, and no
			// such marker is added when frames are still pending.
			if(_processedFrames.isEmpty()) {
				try {
					_processedFrames.add(new FrameData((ByteBuffer)null, (FrameInfo)null, 0 ));
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			
		}

	}

}
