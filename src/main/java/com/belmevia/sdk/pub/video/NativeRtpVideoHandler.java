/*
 * Connects a native RTP context to the app's video layer. Numeric native events start or stop
 * capture, show one-to-one or group video, dispose the handler, or report progress. String events
 * carry local and remote status reports, which are parsed and passed to the quality manager, the
 * group stream map and the on-screen statistics. The inner QualityObserver applies quality changes
 * to the video slave and switches the camera resolution. Most calls fetch the video slave fresh
 * from VideoCallManager and do nothing, or return a fallback, when none exists. A static field
 * records which handler is currently showing or capturing.
 */
package com.belmevia.sdk.pub.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;

import com.telnevex.rtpv2.RTPPacket;
import com.telnevex.rtpv2.RTPSession;
import com.telnevex.sip.audio.Capture;
import com.belmevia.lib.android.nativertp.core.INativeRtpEventListener;
import com.belmevia.lib.android.nativertp.core.NativeRtpContext;
import com.belmevia.lib.android.nativertp.core.NativeRtpEventHandler;
import com.belmevia.lib.android.nativevideo.core.FrameInfo;
import com.belmevia.lib.android.nativevideo.core.NativeVideoContext;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.video.VStream;
import com.belmevia.lib.video.VideoFrame;
import com.belmevia.lib.video.VideoHandler;
import com.belmevia.lib.video.VideoHandlerDelegate;
import com.belmevia.lib.xml.VStat;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.incoming.IntValueNotifier;
import com.belmevia.sdk.lib.common.GroupCallStreamInfo;
import com.belmevia.sdk.lib.common.RouteType;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.lib.video.VideoCallManager;
import com.belmevia.sdk.lib.capture.GlobalCam;
import com.belmevia.sdk.lib.display.DisplayConfig;
import com.belmevia.sdk.lib.util.CacheUtils;
import com.belmevia.sdk.lib.util.DeviceInfo;
import com.belmevia.sdk.lib.util.SpeakerUtils;
import com.belmevia.sdk.lib.util.WakeLockManager;
import com.belmevia.sdk.lib.group.GroupCallParser;
import com.belmevia.sdk.pub.common.SCResolution;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class NativeRtpVideoHandler 
						implements 		INativeRtpEventListener,
										NativeRtpContext.IStateListener,
										VideoHandler
{
	/**
	 * Copied into _videoCallActivity when a handler is constructed, so setDefaultVideoCallActiviy
	 * must be called before the handler is built to affect it.
	 */
	private static Class<? extends Activity> 	__defaultVideoCallActivity 	= null;
	/**
	 * Set by showVideoFrame, by showGroupVideoFrame, and by startVideoCapture when video is
	 * available; cleared by stopVideoCapture, dispose and clearRunningInstance.
	 */
	private static NativeRtpVideoHandler 		__runningInstance			= null;

	/**
	 * Running sum of the received-fps values from local status reports; reset to zero at each
	 * capture start on a device with video.
	 */
	private long								_receivedFrameCount;
	private final Class<? extends Activity>		_videoCallActivity			= __defaultVideoCallActivity;		
	private RTPSession             				_rtpSession               	= null;
	private final NativeRtpContext  			_rtpContext;
	private int 								_keyFrameDistance;
	private FrameInfo 							_frameInfo;
	private boolean 							_isActive;
	private boolean 							_hasCaptureStarted;
	/**
	 * SSRC of the local user's own stream in a group call, looked up by updateOwnSsrc from the
	 * group stream map.
	 */
	private long 								_ownSsrc;
	/**
	 * Statistics record that is refilled and pushed to DisplayConfig. Video figures go into
	 * display-named fields: contrast holds getFPSSent, hue getVDRSent, brightness getFPSRecv,
	 * saturation getVDRRecv and gamma getVPLost.
	 */
	private final DisplayConfig.Settings2 		_statData					= new DisplayConfig.Settings2();
	private GroupCallParser 					_localVStat;
	private GroupCallParser						_remoteVStat;
	private Map<Long, GroupCallStreamInfo> 		_groupCallInfos;
	/**
	 * AEC quality from the previous progress event, compared against the next one so a
	 * notification is sent on change.
	 */
	private int									_aecQuality;
	private final WeakReference<IVideoMaster>	_videoMaster				= new WeakReference<IVideoMaster>(null);
	private VideoQualityManager 				_qualityManager				= null;
	/**
	 * Makes the quality manager activate once: on the first local status that arrives after peer
	 * checking has finished.
	 */
	private boolean 							_isVideoQualityManagerStarted;
	private boolean 							_isHangupInitiated			= false;
	


	/**
	 * Registers this handler as the context's state listener and builds the quality manager with
	 * QualityObserver as its observer. It then hands the context and manager to the video slave,
	 * asking VideoCallManager to recreate the slave if none exists.
	 */
	public NativeRtpVideoHandler(final RTPSession rtpSession, final NativeRtpContext rtpContext) {
		super();
		_rtpSession			= rtpSession;
		_rtpContext 		= rtpContext;
		_rtpContext.setStateListener(this);
		_qualityManager		= new VideoQualityManager(rtpContext, new QualityObserver(), _videoMaster.get(), 10);
		IVideoSlave videoSlave = getVideoSlave();
		if(videoSlave == null) {
			Ln.w("fc_nativertp", "* * * Warning: NativeRtpVideoHandler.<init> - video slave is null -> re-initialize!");
			videoSlave = VideoCallManager.getInstance().resetVideoSlave();
		}
		videoSlave.setRtpContext(_rtpContext);
		videoSlave.setVideoQualityManager(_qualityManager);
	}

	/**
	 * Looks the slave up on every call instead of caching it, so callers always get the one
	 * VideoCallManager holds now. May return null.
	 */
	public IVideoSlave getVideoSlave() {
		final IVideoSlave result = VideoCallManager.getInstance().getVideoSlave();
		if(result == null)
			Ln.w("fc_nativertp", "* * * Warning: NativeRtpVideoHandler.getVideoSlave() - video slave is null");
		return result;
		
	}
	
	public static NativeRtpVideoHandler getRunningInstance() {
		return __runningInstance;
	}

	public static void clearRunningInstance() {
		__runningInstance = null;
	}
	
	public static void setDefaultVideoCallActiviy(final Class<? extends Activity> clazz) {
		__defaultVideoCallActivity = clazz;
	}
	
	public static Class<? extends Activity> getDefaultVideoCallActiviy() {
		return __defaultVideoCallActivity;
	}
	
	public void initiateHangup() {
		_isHangupInitiated = true;
	}
	
	public boolean isHangupInitiated() {
		return _isHangupInitiated;
	}	
	
	@Override
	public void onPreStop() {
		Ln.d("fc_nativertp", "NativeRtpVideoHandler.onPreStop()");
		final IVideoSlave videoSlave = getVideoSlave();
		if(videoSlave != null)
			videoSlave.onPreStop();
	}
	
	@Override
	public boolean isInitialized() {
		return _rtpContext != null && _rtpContext.getState()== NativeRtpContext.State.Initialized;
	}	
	
	@Override
	public boolean isCaptureFrameAvailable() {
		final IVideoSlave videoSlave = getVideoSlave();		
		return videoSlave != null ? videoSlave.isCaptureFrameAvailable() : false;
	}	
	
	
	@Override
	public boolean isActive() {
		return _isActive;
	}

	@Override
	public VideoFrame getCaptureVideoFrame() {
		final IVideoSlave videoSlave = getVideoSlave();		
		return videoSlave != null ? videoSlave.getCaptureVideoFrame() : null;
	}

	@Override
	public void setDelegate(final VideoHandlerDelegate delegate) {
		
	}

	@Override
	public byte[] getDecodedVideoFrame(byte[] receiveBuffer, FrameInfo receivedFrameInfo, VStream streamid, int timestamp) {
		throw new UnsupportedOperationException();
	}

	@Override
	public byte[] getDecodedVideoFrame(byte[] receiveBuffer, int timestamp) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isLastDecodedFrameKeyframe() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Clears any earlier hangup flag, so each new capture starts without a hangup pending. The
	 * frame counter is reset and the instance registered only when the device has video.
	 */
	@Override
	public void startVideoCapture() {
		Ln.d("fc_nativertp", "startVideoCapture()");
		_isActive= true;	
		_hasCaptureStarted = true;
		_isHangupInitiated = false;
		if(!VideoManager.isVideoAvailable()) {
			Ln.x("fc_nativertp", "startVideoCapture() there is no video available on this device.");
		}
		else {
			_receivedFrameCount = 0;
			__runningInstance = this;
		}
	}
	
	@Override
	public boolean hasCaptureStarted() {
		return _hasCaptureStarted;
	}

	/**
	 * _hasCaptureStarted is left true here, so hasCaptureStarted still reports a capture after it
	 * stops.
	 */
	@Override
	public void stopVideoCapture() {
		Ln.d("fc_nativertp", "stopVideoCapture()");
     	_isActive = false;
		__runningInstance = null;	

	}

	/**
	 * Streaming is configured and started in non-group mode before the slave's encoding thread is
	 * started.
	 */
	@Override
	public void showVideoFrame() {
		internalShowVideoFrame(false);
		final IVideoSlave videoSlave = getVideoSlave();
		if(videoSlave != null)
			videoSlave.onStartEncodingThread();
		__runningInstance = this;
	}
	
	@Override
	public void showGroupVideoFrame() {
		internalShowVideoFrame(true);
		final IVideoSlave videoSlave = getVideoSlave();
		if(videoSlave != null)
			videoSlave.onStartEncodingThread();
		
		__runningInstance = this;
	}

	@Override
	public void hideVideoFrame() {		
	}


	@Override
	public int getFrameWidth() {
		final SCResolution  resolution = GlobalCam.getInstance().getResolution();
		return resolution != null ? resolution.width : 0;
	}

	@Override
	public int getFrameHeight() {
		final SCResolution  resolution = GlobalCam.getInstance().getResolution();
		return resolution != null ? resolution.height : 0;
	}

	@Override
	public int getFrameRate() {
		final IVideoSlave videoSlave = getVideoSlave();
		// Falls back to 15 fps when no slave exists.
		return videoSlave != null ? videoSlave.getTargetCaptureFrameRate() : 15;		
	}

	@Override
	public void setFrameRate(int frameRate) {
		final IVideoSlave videoSlave = getVideoSlave();
		if(videoSlave != null)
			videoSlave.setTargetCaptureFrameRate(frameRate);
	}

	@Override
	public int getKeyframeDistance() {
		return _keyFrameDistance;
	}

	@Override
	public void setKeyframeDistance(int keyframeDistance) {
		_keyFrameDistance = keyframeDistance;
	}

	@Override
	public FrameInfo getFrameInfo() {
		return _frameInfo;
	}

	@Override
	public NativeVideoContext getVideoContext() {
		return null;
	}

	@Override
	public void hangUp() {
		Ln.x("fc_nativertp", "hangUp()");
		// The flag is set before the session is terminated, so isHangupInitiated already reads
		// true while termination runs.
		_isHangupInitiated = true;
		_rtpSession.terminateSession();	
	}

	/**
	 * The finally block marks the handler inactive, clears the running instance and removes it
	 * from NativeRtpEventHandler even when slave disposal throws. Caches and the wake lock are
	 * released after that.
	 */
	@Override
	public void dispose() {
		Ln.x("fc_nativertp", "NatveVideoHandler.dispose()");
		try {
			final IVideoSlave videoSlave = getVideoSlave();
			if(videoSlave != null)
				videoSlave.dispose();
			__runningInstance = null;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			_isActive   = false;
			__runningInstance 	= null;
			NativeRtpEventHandler.instance().removeListener(this);
		}
		CacheUtils.clearCaches();
		WakeLockManager.getInstance().releaseFull();	
	}

	@Override
	public VStat getVideoStatus() {
		return null;
	}


	@Override
	public void handleRTPEvent(RTPPacket paramRTPPacket) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void handleVideoStatusEvent(RTPPacket paramRTPPacket) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Does nothing until at least one status report has been parsed. It fills incoming and
	 * outgoing figures and sets the route to Peer when the context found a peer, otherwise Relay.
	 * The result reaches DisplayConfig only when a slave exists.
	 */
	private void updateStatistics() {
		try {
			if(_localVStat == null && _remoteVStat == null)
				return;

			updateIncomingStatistics();
			updateOutgoingStatistics();
			_statData.mode  = _rtpContext.isPeerFound() ? RouteType.Peer : RouteType.Relay;

			final IVideoSlave videoSlave = getVideoSlave();
			if(videoSlave != null) {
				_statData.scale  	= (float)videoSlave.getAvgEncodingDuration();
				// Truncates the average encoding duration to a whole number, for example 12.7
				// becomes 12.0.
				_statData.scale 	= (int)_statData.scale;

				Ln.d("fc_video", "updateStatistics() - update()... - resolution: %s", _statData.previewResolution);
				DisplayConfig.getInstance().applyState(_statData, true);
				Ln.d("fc_video", "updateStatistics() - update()... - done.");
			}
		}
		catch(final Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Zeroes the outgoing fields first, so a missing local status shows zeros rather than the
	 * previous report's values. Without a slave, the resolution becomes a default SCResolution.
	 */
	private void updateOutgoingStatistics() {
		_statData.contrast	= 0f;
		_statData.scale		= 0f;
		_statData.hue		= 0f;		
		if(_localVStat != null) {
			final IVideoSlave videoSlave = getVideoSlave();
			
			_statData.previewResolution = videoSlave != null ? videoSlave.getSendResolution() : new SCResolution();
			_statData.contrast	= _localVStat.getFPSSent();					
			_statData.hue		= _localVStat.getVDRSent();
		}

	}

	/**
	 * Zeroes the incoming fields first, for the same reason as the outgoing ones.
	 */
	private void updateIncomingStatistics() {
		_statData.brightness= 0f;
		_statData.saturation= 0f;
		_statData.gamma		= 0f;				
		if(_remoteVStat != null) {
			final IVideoSlave videoSlave = getVideoSlave();
			
			_statData.resolution= videoSlave != null ? videoSlave.getReceiveResolution() : new SCResolution();
			_statData.brightness= _localVStat.getFPSRecv();					
			_statData.saturation= _localVStat.getVDRRecv();
			_statData.gamma		= _localVStat.getVPLost();					
		}
	}

	/**
	 * Parses the local status and feeds it to the quality manager before statistics are refreshed.
	 * Exceptions are caught and printed so a malformed report does not propagate back into native
	 * event dispatch.
	 */
	private void onLocalVideoStatus(String status) {
		try {
			Ln.d("fc_video", "STATUS (local): \n%s", status);
			_localVStat		= new GroupCallParser(status);
			_qualityManager.handleLocalStatus(_localVStat);
			
			if(_rtpContext.isPeerCheckingFinished() == true && _isVideoQualityManagerStarted == false) {
				_qualityManager.setActive(true);
				_isVideoQualityManagerStarted = true;
			}
			
			updateStatistics();
			
			if(_localVStat.getFPSRecv() > 0) {
				// For example, reports of 12 and then 15 fps raise the count by 27.
				_receivedFrameCount += _localVStat.getFPSRecv();
			}			
			
		}
		catch(final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ignored entirely on devices without video. In one-to-one calls the remote report drives the
	 * quality manager; in group calls it updates the stream map instead.
	 */
	private void onRemoteVideoStatus(String status) {
		try {
			if(VideoManager.isVideoAvailable() == false)
				return;

			Ln.d("fc_video", "STATUS (remote): \n%s", status);
			_remoteVStat	= new GroupCallParser(status);


			if(isGroup() == false)
				_qualityManager.handleRemoteStatus(_remoteVStat);

			handleGroupStatus(_remoteVStat);
		}
		catch(final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when a report is present and the slave says this is a group call. The
	 * stream map is then stored, given to the slave and used to resolve the own SSRC.
	 */
	private boolean handleGroupStatus(final GroupCallParser stats) {
		boolean result = false;
		if(stats != null && isGroup()) {
			_groupCallInfos = stats.getVStreams();
			
			final IVideoSlave videoSlave = getVideoSlave();
			if(videoSlave != null)
				videoSlave.setGroupCallInfos(_groupCallInfos);

			updateOwnSsrc();

			result = true;
		}

		return result;
	}

	/**
	 * Finds the logged-in user's stream by comparing user ids. It returns early when the map or
	 * user data is missing, or when _ownSsrc is already non-negative.
	 */
	private void updateOwnSsrc() {
		if(_groupCallInfos == null)
			return;

		if(_ownSsrc >= 0)
			return;

		if(ServiceAccessor.getDataHolder() == null)
			return;

		if(ServiceAccessor.getDataHolder().getData() == null)
			return;

		final String ownUserId = ServiceAccessor.getDataHolder().getData().getId();

		for(final GroupCallStreamInfo info : _groupCallInfos.values()) {
			if(info.userId.equals(ownUserId) == true) {
				_ownSsrc = info.ssrc;
				break;
			}
		}
	}

	/**
	 * Handles native event 100. It forwards AEC quality, adjusts AEC aggression and mirrors the
	 * microphone mute state.
	 */
	private void onRtpProgress(int progress) {
		Ln.d("fc_nativertp", "-----> onRtpProggress() - %d", progress);

		final int aecQuality	= _rtpContext.getAecQuality();
		// Notifies on a quality change, or on every multiple of 500 even without a change; for
		// example progress 1000 forces a notification. Nothing is sent while the speaker or
		// Bluetooth is active.
		if(aecQuality != _aecQuality || progress%500 == 0 ) {			
			if(SpeakerUtils.isSpeakerOrBluetoothActive(C2CallSdk.instance().getContext()) == false)
				IntValueNotifier.getInstance().setValue(aecQuality, true);
			Ln.d("fc_nativertp", "-------> AudioQuality: %d", aecQuality);			
		}
		
		_aecQuality = aecQuality;
		
		/*
		 * Set AEC high aggression on if the device has at least an extra large
		 * screen or the speakerphone is on, otherwise off.
		 */
		if(progress%50 == 0) {
			final AudioManager am 			= (AudioManager) C2CallSdk.instance().getContext().getSystemService(Context.AUDIO_SERVICE);		
			boolean doActivateHighAgression;
			if(DeviceInfo.isScreenSizeAtLeast(C2CallSdk.instance().getContext(), Configuration.SCREENLAYOUT_SIZE_XLARGE) 
							|| am.isSpeakerphoneOn()) 
			{
				doActivateHighAgression =  true; 
			}
			else { 
				doActivateHighAgression = false;
			}
			_rtpContext.setHighAggressionAec(doActivateHighAgression); 
			Ln.d("fc_nativertp", "-------> Audio - HighAgression: %b", doActivateHighAgression);
		}
		// Applied on every progress event, so the native mic mute follows Capture's global
		// silence.
		_rtpContext.setMuteMic(Capture.isGlobalSilence());
	}

	private boolean isGroup() {
		final IVideoSlave videoSlave = getVideoSlave();
		return videoSlave != null && videoSlave.isGroup();
	}

	/**
	 * Returns early when the device has no video. The call screen opens only when an activity
	 * class was configured; after that, group mode is set and streaming starts on the slave.
	 */
	private void internalShowVideoFrame(boolean isGroup) {
		Ln.d("fc_nativertp", "internalShowVideoFrame() - slave: %s, isGroup: %b", getVideoSlave(), isGroup);
		if(!VideoManager.isVideoAvailable()) {
			Ln.x("fc_nativertp", "internalShowVideoFrame() - there is no video avalailabe on this device.");
			return;
		}		

		if(_videoCallActivity != null) {
			Ln.x("fc_nativertp", "internalShowVideoFrame() - starting video call activity...");
			C2CallSdk.instance().getStartControl().openVideoCall(C2CallSdk.instance().getContext(), null, R.layout.sc_videocall, getVideoSlave(), StartType.Activity);
			Ln.x("fc_nativertp", "internalShowVideoFrame() - starting video call activity... - done.");
		}

		final IVideoSlave videoSlave = getVideoSlave();
		if(videoSlave != null) {
			videoSlave.setGroupCall(isGroup);
			videoSlave.startVideoStreaming();
		}
	}


	/**
	 * Numeric codes: 1 starts capture, 2 stops it, 3 shows one-to-one video, 6 shows group video,
	 * 4 hides (no action), 5 disposes, and 100 reports progress with eventValue. Any other code is
	 * logged as an error.
	 */
	@Override
	public void onNativeEvent(int eventType, int eventValue) {
		Ln.d("fc_nativertp", "NativeRtpVideoHandler.onNativeEvent(%d, %d)", eventType, eventValue);
		switch(eventType) {
		case 1:
			startVideoCapture();
			break;

		case 2:
			stopVideoCapture();
			break;

		case 3:
			showVideoFrame();
			break;
		
		case 6:
			showGroupVideoFrame();
			break;
			
			
		case 4:
			hideVideoFrame();
			break;
			
		case 5:
			dispose();
			break;
			
		case 100:
			onRtpProgress(eventValue);
			break;
			
		default:
			Ln.e("fc_nativertp", "onNativeEvent() - invalid event: %d", eventType);
			break;
		}
		
	}

	/**
	 * Status events: 8 carries a local status report and 7 a remote one. Any other code is logged
	 * as an error.
	 */
	@Override
	public void onNativeEvent(int eventType, String data) {
		switch(eventType) {
		case 8:
			onLocalVideoStatus(data);
			break;
		case 7:
			onRemoteVideoStatus(data);
			break;
		default:
			Ln.e("fc_nativertp", "onNativeEvent() - invalid event: %d", eventType);
			break;
		}
	}
	
	
	@Override
	public void onNativeEvent(int eventType, Object data) {
		Ln.d("fc_nativertp", "NativeRtpVideoHandler.onNativeEvent(%d, %d)", eventType, data);
		
	}

	/**
	 * Suspends the quality manager while a change is applied, so no new evaluation interleaves
	 * with it, and reactivates it afterwards. Every change goes to the slave; resolution changes
	 * also switch the camera.
	 */
	private class QualityObserver implements Observer {

		@Override
		public void update(Observable observable, Object data) {
			if(observable instanceof VideoQuality) {
				_qualityManager.activate(false);
				
				final VideoQuality quality 	= (VideoQuality)observable;
				// The data must be an Integer bit mask. Only bit 2 is handled here; the other bits
				// are left to the slave's updateQuality.
				final int flags 			= (Integer)data;
				final IVideoSlave videoSlave = getVideoSlave();
				if(videoSlave != null)
					videoSlave.updateQuality(quality, flags);

				
				// bit 2: resolution changed
				if((flags & 2) != 0) {
					Ln.d("fc_vstat", "QualityObserver.update() - CHANGED_RESOLUTION - %s", observable);
					final int resolutionIdx 		= quality.getResolution();
					Ln.d("fc_vstat", "QualityObserver.update() - CHANGED_RESOLUTION - idx: %d", resolutionIdx);
					final SCResolution resolution	= quality.getResolution(resolutionIdx);
					// An out-of-range index is only logged. The camera switch still proceeds with
					// that index.
					if(resolution == null)
						Ln.d("fc_vstat", "******** Resolution idx out of bounds: %d", resolutionIdx);
					Ln.d("fc_vstat", "-------> switching to resolution: %s", resolution);

					// Order matters: the slave is prepared and its last captured frame dropped
					// before the camera switches, then the switch is committed. This keeps a frame
					// of the old size from being encoded at the new resolution. The slave calls
					// are skipped when no slave exists, as above.
					if(videoSlave != null) {
						videoSlave.prepareResolutionSwitch();
						videoSlave.deleteLastCapturedFrame();
					}
					GlobalCam.getInstance().switchResolution(resolutionIdx);
					Ln.d("fc_vstat", "<-------> switching to resolution... - done!");
					if(videoSlave != null)
						videoSlave.commitResolutionSwitch();
				}

				_qualityManager.activate(true);
			}
			
		}
	}

	@Override
	public int getLastFrameRotated() {
		return 0;
	}

	@Override
	public long getContextId() {
		return _rtpContext.getId();
	}

}
