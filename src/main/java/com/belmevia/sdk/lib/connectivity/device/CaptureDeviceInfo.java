/*
 * Enumerates the cameras once in create(). It reads facing and orientation and briefly opens each
 * camera to list its preview sizes, giving each size a frame rate of DEFAULT_FPS. Later lookups
 * work only on this snapshot: a camera is addressed by the unique name built from its index,
 * facing and orientation. allocateCaptureDevice wraps the matching CameraInfo in a new
 * CaptureDevice, which does the actual opening. A camera whose info cannot be read is left out of
 * the list.
 */
package com.belmevia.sdk.lib.connectivity.device;

import android.content.Context;
import android.hardware.Camera;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.common.SCResolution;
import com.belmevia.sdk.pub.common.SCResolutionList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The cameras of the device, read once through android.hardware.Camera: index, facing, sensor
 * orientation and the supported preview sizes, ascending by pixel count. Each camera gets a unique
 * name that the other calls take.
 */
@SuppressWarnings("deprecation")
public class CaptureDeviceInfo {

	/**
	 * What is known about one camera; CaptureDevice.getCameraInfo() returns it.
	 */
	public static class CameraInfo {
		/**
		 * Camera index as passed to Camera.open; it can differ from the position of this object in
		 * the list when an earlier camera was skipped.
		 */
		public int id;
		public String uniqueName;
		/** Camera.CameraInfo.CAMERA_FACING_BACK (0) or CAMERA_FACING_FRONT (1). */
		public int facing;
		public int orientation;
		public CaptureCapabilityAndroid[] capabilities = new CaptureCapabilityAndroid[0];

		@Override
		public String toString() {
			// Example: "Camera 1, Facing front, Orientation 270 [320x240@15, 640x480@15]".
			return uniqueName + " " + Arrays.toString(capabilities);
		}
	}

	private static final int DEFAULT_FPS = 15;

	private final List<CameraInfo> _cameras = new ArrayList<CameraInfo>();

	public static CaptureDeviceInfo create(Context context) {
		final CaptureDeviceInfo info = new CaptureDeviceInfo();
		info.init();
		return info;
	}

	private void init() {
		final int count = Camera.getNumberOfCameras();
		for (int i = 0; i < count; i++) {
			try {
				final Camera.CameraInfo ci = new Camera.CameraInfo();
				Camera.getCameraInfo(i, ci);
				final CameraInfo info = new CameraInfo();
				info.id = i;
				info.facing = ci.facing;
				info.orientation = ci.orientation;
				// Two cameras never share a name, since the index is part of it.
				info.uniqueName = "Camera " + i + ", Facing " + (ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back") + ", Orientation " + ci.orientation;
				info.capabilities = readCapabilities(i);
				_cameras.add(info);
				Ln.d("fc_globalcam", "CaptureDeviceInfo - %s", info);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens the camera for a moment to read its preview sizes.
	 */
	private static CaptureCapabilityAndroid[] readCapabilities(int id) {
		Camera camera = null;
		try {
			// Opening fails when another user holds the camera; the catch then gives it an empty
			// size list, but the camera stays listed.
			camera = Camera.open(id);
			final List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
			final List<CaptureCapabilityAndroid> caps = new ArrayList<CaptureCapabilityAndroid>();
			if (sizes != null) {
				for (Camera.Size s : sizes) {
					caps.add(new CaptureCapabilityAndroid(s.width, s.height, DEFAULT_FPS));
				}
			}
			Collections.sort(caps, new Comparator<CaptureCapabilityAndroid>() {
				@Override
				public int compare(CaptureCapabilityAndroid a, CaptureCapabilityAndroid b) {
					// The products are taken as long so that large sizes cannot overflow int.
					return Long.compare((long) a.width * a.height, (long) b.width * b.height);
				}
			});
			return caps.toArray(new CaptureCapabilityAndroid[caps.size()]);
		} catch (Exception e) {
			e.printStackTrace();
			return new CaptureCapabilityAndroid[0];
		} finally {
			// Released in finally so the probe never keeps the camera open, even after a failure.
			if (camera != null)
				camera.release();
		}
	}

	public int getNumberOfDevices() {
		return _cameras.size();
	}

	/**
	 * Null for an index that has no camera.
	 */
	public String getDeviceUniqueName(int id) {
		// The index counts listed cameras, not camera ids; if camera 1 was skipped, index 1 names
		// camera 2.
		return id >= 0 && id < _cameras.size() ? _cameras.get(id).uniqueName : null;
	}

	public CaptureCapabilityAndroid[] getCaptureCapabilities(String uniqueName) {
		final CameraInfo info = find(uniqueName);
		// Null for an unknown name, unlike getSupportedResolutions, which returns an empty list.
		return info == null ? null : info.capabilities;
	}

	/**
	 * Sensor orientation in degrees, -1 for an unknown name.
	 */
	public int getOrientation(String uniqueName) {
		final CameraInfo info = find(uniqueName);
		return info == null ? -1 : info.orientation;
	}

	public SCResolutionList getSupportedResolutions(String uniqueName) {
		final SCResolutionList result = new SCResolutionList();
		final CameraInfo info = find(uniqueName);
		if (info != null) {
			for (CaptureCapabilityAndroid cap : info.capabilities) {
				result.add(new SCResolution(cap.width, cap.height));
			}
		}
		result.updateSortOder();
		return result;
	}

	/**
	 * The camera is looked up by its unique name; context is the native capture context, which this
	 * Java capture doesn't use. Null when the name is unknown.
	 */
	public CaptureDevice allocateCaptureDevice(int id, long context, String uniqueName) {
		final CameraInfo info = find(uniqueName);
		// Each call creates a new device object that shares this CameraInfo; the camera is only
		// opened when that device starts capturing.
		return info == null ? null : new CaptureDevice(info);
	}

	private CameraInfo find(String uniqueName) {
		// Linear search by exact name; a null name matches nothing.
		if (uniqueName != null) {
			for (CameraInfo info : _cameras) {
				if (uniqueName.equals(info.uniqueName))
					return info;
			}
		}
		return null;
	}
}
