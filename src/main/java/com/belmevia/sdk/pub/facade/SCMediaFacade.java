/*
 * Exposes camera, microphone, ringtone, screen-sharing, screen-recording and encoder controls
 * through one process-wide singleton that forwards each call to the camera, audio, call-pane and
 * video-handler singletons. Most video operations look up the running NativeRtpVideoHandler when
 * they are called and act on its video slave. When no handler is running they log an error and do
 * nothing. The only state held here is the camera rotation that startScreenSharingForView saves
 * and stopScreenSharing restores, so those two calls belong together. getUserPicture turns an
 * asynchronous bitmap download into a blocking call with a timeout.
 */
package com.belmevia.sdk.pub.facade;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.telnevex.sip.audio.Capture;
import com.belmevia.lib.android.nativertp.core.NativeRtpContext;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.call.CallPane;
import com.belmevia.sdk.lib.capture.GlobalCam;
import com.belmevia.sdk.lib.util.ContactExtra;
import com.belmevia.sdk.lib.util.FlagDrawables;
import com.belmevia.sdk.lib.video.VideoCallManager;
import com.belmevia.sdk.lib.sip.AndroidSipHandler;
import com.belmevia.sdk.lib.sip.SipMediator;
import com.belmevia.sdk.pub.common.SCResolutionList;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.storage.SCBitmapManager;
import com.belmevia.sdk.pub.storage.SCDefaultBitmapListener;
import com.belmevia.sdk.pub.util.Dimension;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.belmevia.sdk.pub.util.SCCountry;
import com.belmevia.sdk.pub.util.SimpleLock;
import com.belmevia.sdk.pub.util.Validate;
import com.belmevia.sdk.pub.video.CamOrientation;
import com.belmevia.sdk.pub.video.IVideoSlave;
import com.belmevia.sdk.pub.video.NativeRtpVideoHandler;
import com.belmevia.sdk.pub.video.SCFaceDetectionHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Observer;

public final class SCMediaFacade {

	/**
	 * Created eagerly when the class loads, and the constructor is private, so instance() always
	 * returns this same object.
	 */
	private static final SCMediaFacade __instance = new SCMediaFacade();
	/**
	 * Camera-to-device rotation captured when screen sharing starts, so stopScreenSharing can
	 * restore it after sharing forced rotation 0; it stays 0 if sharing was never started.
	 */
	private int _camRotation;

	public static final SCMediaFacade instance() { 
		return __instance;
	}
	
	private SCMediaFacade() {
		
	}
	
	/**
	 * Sets a listener that is informed when a face is detected.
	 * 
	 * @param callback Listener that receives the detected faces
	 * @return True if the callback was successfully set.
	 */
	public final boolean setFaceDetectionListener(Object callback) {
		return GlobalCam.getInstance().setFaceDetectionListener2(callback);
	}

	/**
	 * Enables (or disables) the default face detection.
	 */
	public final void enableFaceDetection(boolean enable) { 
		GlobalCam.getInstance().enableFaceDetection(enable);
	}


	/**
	 * Sets a custom FaceDetectionHandler that is used instead of the
	 * default implementation.
	 * 
	 * @param faceDetector Custom face detector implementation 
	 * @param enable Determines whether the custom face detection is enabled
	 * 
	 */	
	public final void setCustomFaceDetector(SCFaceDetectionHandler<?> faceDetector, boolean enable) {
		GlobalCam.getInstance().setCustomFaceDetector(faceDetector, enable);
	}

	
	/**
	 * Starts the video camera.
	 * 
	 */
	public final boolean startCamera(Camera.PreviewCallback callback, int camIndex, int width, int height, int fps) {
		return GlobalCam.getInstance().startCaptureDevice(callback, camIndex, width, height, fps, true);
	}
	
	public final void addPreviewCallback(Camera.PreviewCallback callback) {
		GlobalCam.getInstance().addPreviewCallback(callback);
	}

	public final void removePreviewCallback(Camera.PreviewCallback callback) {
		GlobalCam.getInstance().removePreviewCallback(callback);
	}

	public final int getNumberOfPreviewCallbacks() {
		// Counts the callbacks currently held by the camera's preview dispatcher, which
		// addPreviewCallback and removePreviewCallback add to and remove from.
		return GlobalCam.getInstance().getPreviewCallbackDispatcher().size();
	}
	/**
	 * Adds an observer that receives notifications for camera events.
	 * 
	 * @param observer {@link Observer} that is informed when camera events occur
	 */
	public final void addCameraObserver(Observer observer) {
		GlobalCam.getInstance().addObserver(observer);
	}
	
	public final int updateCamToDeviceRotation(int orientation) {
		return GlobalCam.getInstance().updateCamToDeviceRotation(orientation);
	}

	/**
	 * Deletes a camera observer from the list of observers.
	 * 
	 * @param observer {@link Observer} to remove
	 */
	public final void deleteCameraObserver(Observer observer) {
		GlobalCam.getInstance().deleteObserver(observer);
	}
	
	
	/**
	 * Stops the camera.
	 * 
	 * @return True if the camera was terminated successfully.
	 */
	public final boolean stopCamera() {
		// Destroys the capture device, unlike pauseCamera, which only stops capturing so that
		// resumeCamera can start it again.
		return GlobalCam.getInstance().destroyCapture();
	}

	/**
	 * Only pauses the current capture and can be resumed later with {@link #resumeCamera()}. 
	 * @return True on success
	 */
	public final boolean pauseCamera() {
		return GlobalCam.getInstance().stopCapture();
	}
	
	/**
	 * Resumes the paused capture that was paused with {@link #pauseCamera()}.
	 * 
	 * @return True on success
	 */
	public final boolean resumeCamera() {
		// Restarting needs the frame width, height and rate from the running video handler, so
		// without a handler this returns false and the camera stays paused.
		boolean res = false;
		NativeRtpVideoHandler handler = NativeRtpVideoHandler.getRunningInstance();
		if(handler == null) {
			Log.e("sc_error", "* * * Error: SCMediaFcade.resumeCamera() - VideoHandler is null!");
			res = false;
		}
		else {
			// The running handler's video slave becomes the preview callback, and the camera index
			// GlobalCam currently reports is reused, so the camera resumes with the same device
			// and size it had before.
			res = startCamera(NativeRtpVideoHandler.getRunningInstance().getVideoSlave()
					, GlobalCam.getInstance().getCurrentDeviceIndex()
					, handler.getFrameWidth(), handler.getFrameHeight(), handler.getFrameRate());
		}
		return res;
	}
	
	/**
	 * Determines whether the camera is currently running or not.
	 * @return 'true' if camera is running.
	 */
	public final boolean isCameraActive() { 
		return GlobalCam.getInstance().isCapturing();
	}
	
	/**
	 * Mutes or unmutes the microphone.
	 */
	public final void setMuteMicrophone(boolean mute) {
		// A global flag on Capture, so it mutes every capture rather than one call.
		Capture.setGlobalSilence(mute);
	}
	
	/**
	 * Returns the current 'mute' state of the microphone.
	 * 
	 */
	public final boolean isMicrophoneMuted() {
		return Capture.isGlobalSilence();
	}
	
	
	public final CamOrientation getCamOrientation() {
		return GlobalCam.getInstance().getCameraOrientation();
	}
	
	/**
	 * Starts the ringtone.
	 */
	public final void startRinging() { 
		CallPane.getInstance().playRingback();
	}

	/**
	 * Stops the ringtone.
	 */
	public final void stopRinging() { 
		CallPane.getInstance().stopRingback();
	}
	
	
	public final void enableExperimentalAudio(boolean value) {
		// The static flag is always stored. It is pushed into the native RTP context as option 2
		// (1 or 0) only when a SIP handler and its context already exist, so with no active
		// context the native side is not changed here.
		Ln.d("fc_tmp", "SCMediaFacade.enableExperimentalAudio() - value: %b", value);
		AndroidSipHandler.setExperimentalAudio(value);
		AndroidSipHandler sipHandler = (AndroidSipHandler)SipMediator.getSipHandler();
		if(sipHandler != null) { 
			NativeRtpContext ctx = sipHandler.getNativeRtpContext();
			if(ctx != null) { 
				ctx.setIntOption1(2, value ? 1 : 0);
				Ln.d("fc_tmp", "SCMediaFacade.enableExperimentalAudio() - success");
			}
		}
	}

	/**
	 * Reads from VideoCallManager's slave rather than the running NativeRtpVideoHandler, and
	 * returns null when there is no slave.
	 */
	public final Dimension getPreviewDimen() {
		Dimension ret = null;
		IVideoSlave slave = VideoCallManager.getInstance().getVideoSlave();
		if(slave != null) { 
		    ret = slave.getPreviewDimen();
		}
		return ret;
	}

	public final void startScreenSharingForView(View view) {
		Ln.d("fc_tmp", "SCMediaFacade.startScreenSharingForView()");
		Log.d("sc_debug", "SCMediaFacade.startScreenSharingForView - Cam: " + GlobalCam.getInstance());
		// Runs after the debug log above, which prints the same instance, and stops here before
		// anything is changed if there is no camera.
		if(GlobalCam.getInstance() == null) { 
			Log.e("sc_error", "* * * Error: SCMediaFcade.startScreenSharingForView() - Cam is null!");
			return;
		}
		
		// Saved before the handler check, so a failed start still overwrites the rotation that
		// stopScreenSharing will restore.
		_camRotation = GlobalCam.getInstance().getCamToDeviceRotation();
		NativeRtpVideoHandler ctx = NativeRtpVideoHandler.getRunningInstance();
		if(ctx == null) {
			Log.e("sc_error", "* * * Error: SCMediaFcade.startScreenSharingForView() - VideoHandler is null!");
			return;
		}
		
		IVideoSlave slave = ctx.getVideoSlave();
		if(slave != null) { 
			slave.startScreenCapture(view);
			// Rotation is forced to 0 while the view is shared, and stopScreenSharing later
			// restores the saved camera rotation.
			slave.setRotation(0);
		}
	}

	public final void stopScreenSharing() {
		NativeRtpVideoHandler ctx = NativeRtpVideoHandler.getRunningInstance();
		if(ctx == null) {
			Log.e("sc_error", "* * * Error: SCMediaFcade.stopScreenSharing() - VideoHandler is null!");
			return;
		}
		IVideoSlave slave = ctx.getVideoSlave();
		if(slave != null) { 
			slave.stopScreenCapture();
			// Restores the value saved by the last startScreenSharingForView; if sharing was never
			// started on this instance, that value is 0.
			slave.setRotation(_camRotation);
		}
	}
	
	/**
	 * Requires Android SDK Level 18.
	 */
	public final void startScreenCaptureForView(View view, String filepath, String filename) {
		// The API-level check comes before argument validation, so below level 18 this throws even
		// for invalid arguments.
		if(Build.VERSION.SDK_INT < 18) { 
			throw new UnsupportedOperationException("This method is only available for Androdid SDK Level 18+");
		}
		
		Validate.notNull(view, "view must not be null");
		Validate.notEmpty(filepath, "filepath must not be empty");
		Validate.notEmpty(filename, "filename must not be empty");
		// The context is cast to Activity for startScreenRecorder below, so any other context is
		// rejected here rather than failing the cast.
		if((view.getContext() instanceof Activity) == false) { 
			throw new IllegalArgumentException("view's context must be an Activity but is: " + view.getContext());
		}

		NativeRtpVideoHandler ctx = NativeRtpVideoHandler.getRunningInstance();
		if(ctx == null) {
			Log.e("sc_error", "* * * Error: SCMediaFcade.startScreenCaptureForView() - VideoHandler is null!");
			return;
		}
		
		IVideoSlave slave = ctx.getVideoSlave();
		if(slave != null) { 
			slave.startScreenRecorder((Activity)view.getContext(), view, filepath, filename);
		}
	}

	public final void stopScreenCaptureForView() {
		NativeRtpVideoHandler ctx = NativeRtpVideoHandler.getRunningInstance();
		if(ctx == null) {
			Log.e("sc_error", "* * * Error: SCMediaFcade.stopScreenCaptureForView() - VideoHandler is null!");
			return;
		}
		IVideoSlave slave = ctx.getVideoSlave();
		if(slave != null) { 
			slave.stopScreenRecorder();
		}
	}

	
	/**
	 * Disables the automatic video quality manager.
	 * @param disable 'true' if the auto video quality manager must be disabled
	 */	
	public final void disableVideoQualityManager(boolean disable) {
		Ln.d("fc_tmp", "SCMediaFacade.disableVideoQualityManager() - disable: %b", disable);
		// Same lookup as the other encoder setters: with no running handler it only logs an error,
		// and with no slave it does nothing and logs nothing.
		NativeRtpVideoHandler ctx = NativeRtpVideoHandler.getRunningInstance();
		if(ctx == null) {
			Log.e("sc_error", "* * * Error: SCMediaFcade.disableVideoQualityManager() - VideoHandler is null!");
		}
		else { 
			IVideoSlave slave = ctx.getVideoSlave();
			if(slave != null) { 
				slave.forceDisableVideoQualityManager(disable);
			}
		}
	}
	
	/**
	 * Sets the target bitrate of the video encoder.
	 */
	public final void setVideoTargetBitrate(int bps) {
		NativeRtpVideoHandler ctx = NativeRtpVideoHandler.getRunningInstance();
		if(ctx == null) {
			Log.e("sc_error", "* * * Error: SCMediaFcade.setVideoTargetBitrate() - VideoHandler is null!");
		}
		else { 
			IVideoSlave slave = ctx.getVideoSlave();
			if(slave != null) { 
				slave.setTargetBitrate(bps, true);			
			}
		}
	}
	
	/**
	 * Sets the capture resolution by index.
	 */
	public final void setVideoResolutionIdx(int idx) {
		NativeRtpVideoHandler ctx = NativeRtpVideoHandler.getRunningInstance();
		if(ctx == null) {
			Log.e("sc_error", "* * * Error: SCMediaFcade.setVideoResolutionIdx() - VideoHandler is null!");
		}
		else { 
			IVideoSlave slave = ctx.getVideoSlave();
			if(slave != null) { 
				slave.setResolutionIdx(idx, true);			
			}
		}
	}
	
	
	/**
	 * Sets the MaxQuantizer setting of the video encoder.
	 */
	public final void setVideoMaxQuantizer(int quant) {
		NativeRtpVideoHandler ctx = NativeRtpVideoHandler.getRunningInstance();
		if(ctx == null) {
			Log.e("sc_error", "* * * Error: SCMediaFcade.setVideoMaxQuantizer() - VideoHandler is null!");
		}
		else { 
			IVideoSlave slave = ctx.getVideoSlave();
			if(slave != null) { 
				slave.setMaxQuantizer(quant, true);
			}
		}
	}
	
	/**
	 * Sets the target capture frame rate.
	 */
	public final void setVideoTargetFramerate(int rate) {
		NativeRtpVideoHandler ctx = NativeRtpVideoHandler.getRunningInstance();
		if(ctx == null) {
			Log.e("sc_error", "* * * Error: SCMediaFcade.setVideoTargetFramerate() - VideoHandler is null!");
		}
		else { 
			IVideoSlave slave = ctx.getVideoSlave();
			if(slave != null) { 
				slave.setTargetCaptureFrameRate(rate);
			}
		}
	}
	
	/**
	 * Returns the list of camera resolutions.
	 */
	public final SCResolutionList getCamResolutions() {
		// Stays null when there is no running handler or no slave, so callers must handle null.
		SCResolutionList ret = null;
		NativeRtpVideoHandler ctx = NativeRtpVideoHandler.getRunningInstance();
		if(ctx == null) {
			Log.e("sc_error", "* * * Error: SCMediaFcade.getCamResolutions() - VideoHandler is null!");
		}
		else { 
			IVideoSlave slave = ctx.getVideoSlave();
			if(slave != null) { 
				ret = slave.getCamResolutions();
			}
		}
		return ret;
	}
	
	/**
	 * Blocks the calling thread for up to timeoutSeconds while the bitmap manager loads the
	 * friend's image. It returns null at once when friend is null or the contact has no image URL.
	 */
	public final Bitmap getUserPicture(SCFriendData friend, boolean smallPicture, final int defaultPictureResource, int timeoutSeconds) {
		Bitmap ret = null;
		if(friend != null) { 
			String url = ContactExtra.getContactImageUrl(friend, smallPicture);
			if(url != null) { 
				// Starts in the true state; the listener sets it to false once the load finishes,
				// which releases the wait below.
				final SimpleLock lock = new SimpleLock(true);
				SCDefaultBitmapListener bl = new SCDefaultBitmapListener() {

					@Override
					public void onBitmapLoaded(Bitmap pictureBitmap,
							String pictureUrl) {
						lock.setValue(false);
					}

					@Override
					public int getDefaultPictureResource() {
						return defaultPictureResource;
					}
				};

				SCBitmapManager.instance().getRemoteBitmap(url, bl, friend);
				// Seconds are multiplied by a long 1000 so large timeouts cannot overflow int;
				// e.g. 5 s waits up to 5000 ms.
				lock.waitUntilFalse(timeoutSeconds * 1000L);
				// Read whether or not the wait timed out, so after a timeout this is whatever the
				// listener holds at that moment.
				ret = bl.getLoadedBitmap();
			}
			
		}
		
		return ret;
	}
	
	public final String getMediaPath(SCDownloadType type, String url) {
		return MediaUtil.getMediaPath(type, url);
	}
	
	/**
	 * Returns false without touching anything when view is null; otherwise returns FlagDrawables'
	 * own result.
	 */
	public final boolean addFlagLeftOfView(TextView view, SCCountry country, int height) {
		if(view != null) { 
			return FlagDrawables.setFlagToTextView(
					view.getContext(), view, country, height);
		}
		return false;
	}
	
	public final File getProfileMediaFile(String number, String baseurl) { 
		return MediaUtil.getProfileMediaFile(number, baseurl);
	}
	
	/**
	 * Static, unlike the other members, so it can be called without the singleton;
	 * FileNotFoundException from MediaUtil reaches the caller.
	 */
	public static String getLocalImagePath(Context ctx, Uri data) throws FileNotFoundException {			
		return MediaUtil.getLocalImagePath(ctx, data);
	}

	public static String getLocalVideoPath(Context context, Uri data) { 
		return MediaUtil.getLocalVideoPath(context, data);
	}

}
