/*
 * Fans each camera preview frame out to a set of registered preview callbacks, then runs optional
 * face detection on the same frame and decides whether the frame buffer goes back to the camera.
 * The registration methods and onPreviewFrame all lock on the dispatcher, so the set cannot change
 * while a frame is being delivered. The face detection settings are plain fields that are read on
 * every frame.
 */
package com.belmevia.sdk.pub.video;

import android.hardware.Camera;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.capture.GlobalCam;
import com.belmevia.sdk.pub.facade.SCMediaFacade;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class PreviewCallbackDispatcher implements Camera.PreviewCallback {

	/**
	 * A HashSet, so adding the same callback twice keeps one entry and the delivery order is not
	 * fixed.
	 */
	private final Set<Camera.PreviewCallback> _callbacks = new HashSet<Camera.PreviewCallback>();
	private CustomFaceDetector _customFaceDetector = null;
	private int _frameCount = 0;
	private boolean _isFaceDetectionEnabled = false;

	/**
	 * A null provider removes the custom detector, which makes face detection do nothing even when
	 * it is enabled.
	 */
	public void setCustomFaceDetector(SCFaceDetectionHandler<?> provider, boolean forceUseCustomFaceDetector) {
		this._customFaceDetector = provider != null ? new CustomFaceDetector(provider, forceUseCustomFaceDetector) : null;
	}

	public void enableFaceDetection(boolean enableFaceDetection) {
		this._isFaceDetectionEnabled = enableFaceDetection;
	}

	public boolean isFaceDetectionEnabled() {
		return this._isFaceDetectionEnabled;
	}

	public synchronized void clear() {
		_callbacks.clear();
	}

	public synchronized int size() {
		return _callbacks.size();
	}

	/**
	 * The copy is made under the lock so the caller can iterate it while frames keep arriving.
	 */
	public synchronized Set<Camera.PreviewCallback> getCallbacksCopy() {
		return new HashSet<Camera.PreviewCallback>(_callbacks);
	}

	public synchronized void addAll(Collection<Camera.PreviewCallback> values) {
		_callbacks.addAll(values);
	}

	public synchronized void add(Camera.PreviewCallback elem) {
		_callbacks.add(elem);
	}

	public synchronized boolean remove(Camera.PreviewCallback elem) {
		return _callbacks.remove(elem);
	}

	@Override
	public synchronized void onPreviewFrame(byte[] data, Camera camera) {

		// Read once per frame. While capture is stopped, callbacks receive nothing, but the
		// SCVideoSlave check below still runs, so a registered slave still keeps the buffer from
		// being returned.
		boolean bIsCaptureRunning = GlobalCam.getInstance().isCapturing();
		boolean anyCallbackUses = false;
		for (Camera.PreviewCallback scVideoSlave : this._callbacks) {
			// Skips the dispatcher itself if it was registered, since calling it would recurse
			// into this method.
			if (scVideoSlave != this) {
				if (bIsCaptureRunning) {
					scVideoSlave.onPreviewFrame(data, camera);
				}
			}
			// When any SCVideoSlave is registered, the buffer is not returned after the loop.
			if (scVideoSlave instanceof SCVideoSlave) {
				anyCallbackUses = true;
			}
		}
		// Runs once per frame, after every registered callback has seen it.
		onFaceDetection(data, camera);
		// hand the buffer back to the camera unless a video slave takes care of it
		if (anyCallbackUses == false) {
			GlobalCam.getInstance().addCallbackBuffer2(data);
		}
	}

	private void onFaceDetection(byte[] data, Camera camera) {
		// Logs on frames 0, 50, 100 and so on; the counter advances on every frame in both
		// branches below.
		if(_frameCount % 50 == 0){
			Ln.d("fc_video", "PreviewCallbackDispatcher.onFaceDetection() - " +
					"enabled: %b, customdetector: %s", this._isFaceDetectionEnabled, this._customFaceDetector);
		}
		
		if (this._isFaceDetectionEnabled && this._customFaceDetector != null){
			Camera.Parameters params = camera.getParameters();
			boolean isNativeSupported = params.getMaxNumDetectedFaces() > 0;
			if (_frameCount % 50 == 0) {
				Ln.d("fc_video", "PreviewCallbackDispatcher.onFaceDetection() - ... isNativeSupported: %b, forceCustom: %b"
						, isNativeSupported, this._customFaceDetector.force);
			}
			// Custom detection runs when the camera reports zero detectable faces, or always when
			// force was set. The preview size and the facade's orientation tell the handler how to
			// read the raw bytes.
			if (isNativeSupported == false
					||  _customFaceDetector.force) {
				Camera.Size physicalSize = params.getPreviewSize();
				CamOrientation camOrientation = SCMediaFacade.instance().getCamOrientation();
				this._customFaceDetector.detector.detectFaces(data, camOrientation, physicalSize.width, physicalSize.height);
			}
			_frameCount++;
		}
		else{
			_frameCount++;
		}
	}


	private static class CustomFaceDetector {
		public SCFaceDetectionHandler<?> detector;
		public boolean force;

		public CustomFaceDetector(SCFaceDetectionHandler<?> detector, boolean force) {
			this.detector = detector;
			this.force = force;
		}
	}

}
