/*
 * Wraps one camera from CaptureDeviceInfo. startCapture opens it lazily, sets size and format,
 * queues BUFFER_COUNT buffers sized by getBufferSize and starts the preview. stopCapture halts
 * frames but keeps the camera open, and destroy frees both the camera and the texture. All state
 * changes are synchronized on the instance, so the camera is never released while a buffer is
 * being handed back.
 */
package com.belmevia.sdk.lib.connectivity.device;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.belmevia.lib.androidlog.Ln;

/**
 * One opened camera delivering YV12 preview frames (4:2:0, rows 16-byte aligned) to a preview
 * callback through a few reusable buffers, which the consumers hand back with
 * addCallbackBuffer(). The preview draws into an offscreen texture, as nothing shows it.
 */
@SuppressWarnings("deprecation")
public class CaptureDevice {
	private static final int BUFFER_COUNT = 3;

	private final CaptureDeviceInfo.CameraInfo _info;
	private Camera _camera;
	private SurfaceTexture _surface;
	private CaptureCapabilityAndroid _capability;
	private boolean _isCapturing = false;

	CaptureDevice(CaptureDeviceInfo.CameraInfo info) {
		_info = info;
	}

	public CaptureDeviceInfo.CameraInfo getCameraInfo() {
		return _info;
	}

	public Camera getCamera() {
		return _camera;
	}

	public CaptureCapabilityAndroid getCaptureCapability() {
		return _capability;
	}

	public synchronized boolean isCapturing() {
		return _isCapturing;
	}

	/**
	 * Opens the camera on first use; a running preview is stopped and started again with the new
	 * size.
	 */
	public synchronized void startCapture(Camera.PreviewCallback callback, int width, int height, int maxFps) throws Exception {
		// The opened camera is kept across stop and start; only release() closes it.
		if (_camera == null)
			_camera = Camera.open(_info.id);
		if (_isCapturing)
			stopCapture();

		final Camera.Parameters params = _camera.getParameters();
		params.setPreviewSize(width, height);
		params.setPreviewFormat(ImageFormat.YV12);
		_camera.setParameters(params);
		// maxFps is only recorded here; the parameters set above are size and format.
		_capability = new CaptureCapabilityAndroid(width, height, maxFps);

		if (_surface == null)
			_surface = new SurfaceTexture(0);
		_camera.setPreviewTexture(_surface);

		final int size = getBufferSize(width, height);
		// Buffers are queued before startPreview so the first frames have somewhere to land; the
		// camera drops a frame when no buffer is queued.
		for (int i = 0; i < BUFFER_COUNT; i++) {
			_camera.addCallbackBuffer(new byte[size]);
		}
		_camera.setPreviewCallbackWithBuffer(callback);
		_camera.startPreview();
		_isCapturing = true;
		Ln.d("fc_globalcam", "CaptureDevice.startCapture() - %s: %s", _info.uniqueName, _capability);
	}

	/**
	 * A YV12 preview buffer: rows of the Y plane are 16-byte aligned, and so are the rows of the
	 * chroma planes, e.g. 640x480 gives 460800 bytes and 176x144 gives 39168.
	 */
	private static int getBufferSize(int width, int height) {
		final int yStride = (width + 15) / 16 * 16;
		// Chroma rows take half the luma stride, rounded up to 16; for width 176 that is 88
		// rounded up to 96.
		final int cStride = (yStride / 2 + 15) / 16 * 16;
		return yStride * height + cStride * (height / 2) * 2;
	}

	public synchronized void stopCapture() {
		if (_camera != null) {
			// The callback is cleared before the preview stops, so no frame reaches it afterwards.
			_camera.setPreviewCallbackWithBuffer(null);
			_camera.stopPreview();
		}
		_isCapturing = false;
	}

	public synchronized void addCallbackBuffer(byte[] buffer) {
		// Buffers handed back after release are dropped, because the camera is null by then.
		if (_camera != null)
			_camera.addCallbackBuffer(buffer);
	}

	private synchronized void release() {
		// The preview stops before the camera is released, and the texture is released last.
		stopCapture();
		if (_camera != null) {
			_camera.release();
			_camera = null;
		}
		if (_surface != null) {
			_surface.release();
			_surface = null;
		}
	}

	/**
	 * Releases the camera; null is ignored.
	 */
	public static void destroy(CaptureDevice device) {
		if (device != null)
			device.release();
	}

	@Override
	public String toString() {
		return "CaptureDevice [" + _info.uniqueName + ", capturing=" + _isCapturing + ", " + _capability + "]";
	}
}
