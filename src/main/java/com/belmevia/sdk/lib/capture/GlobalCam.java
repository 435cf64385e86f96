/*
 * Shares one Android camera among several preview consumers and tracks its orientation, face
 * detection and default resolution choices. Frames from the single CaptureDevice go to a
 * PreviewCallbackDispatcher, so the first start opens the device and later starts only add
 * callbacks to the dispatcher. Resolution changes stop the device and restart it through
 * startCaptureByIndex with a capability index. Camera switches destroy the device, start the new
 * one the same way, then restore the saved callbacks and face listener. Orientation is built
 * lazily from the device info plus a user rotation offset and cached until a camera switch marks
 * it stale. As an Observable, it notifies observers after a notifying start and after each
 * switchCam whose teardown succeeds.
 */
package com.belmevia.sdk.lib.capture;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.connectivity.device.CaptureCapabilityAndroid;
import com.belmevia.sdk.lib.connectivity.device.CaptureDevice;
import com.belmevia.sdk.lib.connectivity.device.CaptureDeviceInfo;
import com.belmevia.sdk.lib.util.DeviceInfo;
import com.belmevia.sdk.lib.util.OrientationUtil;
import com.belmevia.sdk.lib.util.VideoQuality;
import com.belmevia.sdk.lib.prefs.GlobalPrefs;
import com.belmevia.sdk.lib.settings.SdkSettings;
import com.belmevia.sdk.lib.video2.VideoSupportManager;
import com.belmevia.sdk.pub.common.SCResolution;
import com.belmevia.sdk.pub.common.SCResolutionList;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.video.CamOrientation;
import com.belmevia.sdk.pub.video.PreviewCallbackDispatcher;
import com.belmevia.sdk.pub.video.SCFaceDetectionHandler;

import java.util.Observable;
import java.util.Set;

/**
 * There should be only one physical camera device, therefore another camera can
 * only be used after the previous one was released. {@link GlobalCam} allows
 * multiple consumers of a capture device, the first one that calls
 * {@link #startCapture(android.hardware.Camera.PreviewCallback, int, int, int, int)}
 * will open the device, the other consumers simply add a {@link Camera.PreviewCallback} by
 * calling {@link #addPreviewCallback(Camera.PreviewCallback)} and receive
 * video data until {@link #destroyCapture()} or
 * {@link #stopCapture()} is being called.
 */
@SuppressWarnings("deprecation")
public final class GlobalCam extends Observable {

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static GlobalCam instance;
    /**
     * Source of camera names, counts, capabilities and orientations; several methods check it for
     * null before use.
     */
    private final CaptureDeviceInfo deviceInfo;
    /**
     * The one open device; null before the first start and after destroyCapture.
     */
    private CaptureDevice captureDevice;
    /**
     * Cached orientation built by getCameraOrientation and adjusted in place by rotateClockwise.
     */
    private CamOrientation orientation;
    /**
     * Camera-to-device rotation from the last update, -1 while undetermined.
     */
    private int camToDeviceRotation = -1;
    /**
     * User rotation in quarter turns, 0 to 3, advanced by rotateClockwise.
     */
    private int rotationOffset = 0;
    /**
     * Frame rate from the last fresh start, reused by startCaptureByIndex.
     */
    private int fps;
    /**
     * Cached default mode index for single calls, -1 until first computed.
     */
    private int singleCallResolutionIdx = -1;
    /**
     * Cached default mode index for group calls, -1 until first computed.
     */
    private int groupCallResolutionIdx = -1;
    /**
     * Set once platform face detection runs on the current device; cleared only by destroyCapture.
     */
    private boolean faceDetectionActive = false;
    private final PreviewCallbackDispatcher previewCallbackDispatcher = new PreviewCallbackDispatcher();

    /**
     * Held as Object and checked on set to be a Camera.FaceDetectionListener.
     */
    private Object faceDetectionListener = null;
    /**
     * True forces getCameraOrientation to rebuild the cache; set initially and on a camera switch.
     */
    private boolean orientationStale = true;

    /**
     * If the constructor throws, the exception is printed, null is returned and the next call
     * tries again.
     */
    public static GlobalCam getInstance() {
        if (instance == null) {
            try {
                instance = new GlobalCam();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;

    }
    

    public PreviewCallbackDispatcher getPreviewCallbackDispatcher(){
    	return previewCallbackDispatcher;
    }
    
    /**
     * Adds a consumer without touching the device, so it receives frames only once a start has
     * handed the dispatcher to the capture device.
     */
    public void addPreviewCallback(Camera.PreviewCallback previewCallback) {
    	previewCallbackDispatcher.add(previewCallback);
    }

    public void removePreviewCallback(Camera.PreviewCallback previewCallback) {
    	previewCallbackDispatcher.remove(previewCallback);
    }

    /**
     * Restarts camera id with the capability at position capIdx of its capability array and the
     * frame rate stored by the last startCaptureDevice call. Returns false when device info, the
     * camera name or its capabilities are missing.
     */
    private synchronized boolean startCaptureByIndex(Camera.PreviewCallback previewCallback, int id, int capIdx) {
        boolean res = false;

        Ln.d("fc_globalcam", "GlobalCam.startCapture() - id: %d, capIdx: %d", id, capIdx);
        
        if (deviceInfo == null) {
            Ln.d("fc_globalcam", "GlobalCam.startCapture - deviceInfo is null!");
            return false;
        }

        String uniqueName = deviceInfo.getDeviceUniqueName(id);
        if (uniqueName == null) {
            Ln.d("fc_globalcam", "GlobalCam.startCapture() - camera name is null!");
        } else {
            CaptureCapabilityAndroid[] caps = deviceInfo.getCaptureCapabilities(uniqueName);
            if (caps == null) {
                Ln.d("fc_globalcam", "GlobalCam.startCapture() - CaptureCapabilityAndroid is null!");
            } else {
                // An index past the end selects the last capability: capIdx 7 with four
                // capabilities picks index 3.
                CaptureCapabilityAndroid cap = caps[Math.min(caps.length - 1, capIdx)];
                // notify is false, so callers such as switchCam decide themselves whether
                // observers hear about the restart.
                res = startCaptureDevice(previewCallback, id, cap.width, cap.height, this.fps, false);
            }
        }
        return res;
    }

    /**
     * Delegates to startCaptureDevice with camera 1, the given size, 15 fps and observer
     * notification; camera 1 becomes camera 0 on a device with a single camera.
     */
    public synchronized boolean startCapture(Camera.PreviewCallback previewCallback, int id, int width, int height,
            int maxFPS) {
        return startCaptureDevice(previewCallback, 1, width, height, 15, true);
    }

    /**
     * Starts the shared capture or, if it already runs, only registers previewCallback; in that
     * case width, height and maxFps are not applied and no observer is notified. result becomes
     * false only when an exception is thrown.
     */
    public synchronized boolean startCaptureDevice(Camera.PreviewCallback previewCallback, int id, int width, int height,
            int maxFps, boolean notify) {
        boolean result = true;
        try {
            if (isCapturing()) {
                Ln.d("fc_globalcam", "GlobalCam.startCapture() - capturing is already active -> only add the callback!");
                previewCallbackDispatcher.add(previewCallback);
            } else {

                int lastCamIndex = getCameraCount() - 1;
                // Requested ids above the last camera are clamped: id 1 with a single camera
                // becomes 0.
                int camIndex = Math.min(id, lastCamIndex);

                Ln.d("fc_globalcam", "GlobalCam.startCapture() - id: %d (%d), res: %dx%d", camIndex,
                        getCurrentDeviceIndex(), width, height);

                // Registered before the device is started, so the callback is already in the
                // dispatcher when frames begin.
                addPreviewCallback(previewCallback);
                // Stored so later restarts through startCaptureByIndex reuse this frame rate.
                this.fps = maxFps;

                final String uniqueDeviceName = deviceInfo.getDeviceUniqueName(camIndex);
                Ln.d("fc_globalcam", "GlobalCam.startCapture() - device unique name: " + uniqueDeviceName);

                // A device is reused only when it is already open on the same camera index;
                // otherwise a newly allocated one replaces the reference.
                if (captureDevice == null || getCurrentDeviceIndex() != camIndex) {

                    Ln.d("fc_globalcam", "GlobalCam.startCapture() -- allocate new CaptureDevice(before): %s",
                            captureDevice);
                    // Allocation receives the clamped camIndex, so the name and the id passed here
                    // refer to the same camera.
                    captureDevice = deviceInfo.allocateCaptureDevice(camIndex, 0L, uniqueDeviceName);

                    if (captureDevice != null && captureDevice.getCameraInfo() != null)
                        Ln.d("fc_globalcam", "GlobalCam.startCapture() -- allocate new CaptureDevice(after): facing: %d - %s",
                                captureDevice.getCameraInfo().facing, captureDevice);
                } else {
                    Ln.d("fc_globalcam", "GlobalCam.startCapture() -- reusing existing CaptureDevice: %s",
                            captureDevice);
                }
                Ln.d("fc_globalcam", "GlobalCam.startCapture() - allocate done: " + captureDevice);

                if (captureDevice != null) {
                    // The dispatcher, not the individual callback, is given to the device, so
                    // consumers added later through addPreviewCallback share the same stream.
                    captureDevice.startCapture(previewCallbackDispatcher, width, height, maxFps);
                    // Face detection is attempted after each fresh start because it needs a
                    // running camera.
                    startFaceDetection2();
                }
                if (notify) {
                    setChanged();
                    notifyObservers();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Starts platform face detection only when every precondition holds: enabled in the
     * dispatcher, capture running, camera info present, a non-zero face limit, API level 14 or
     * later, not already active and a listener set. Since faceDetectionActive is reset only by
     * destroyCapture, detection is started at most once per device lifetime. Returns true only if
     * this call started it.
     */
    private boolean startFaceDetection2() {
        boolean res = false;
        if (previewCallbackDispatcher.isFaceDetectionEnabled() && isCapturing()
                && deviceInfo != null && captureDevice.getCameraInfo() != null && getMaxFaceCount() != 0
                && Build.VERSION.SDK_INT >= 14 && !this.faceDetectionActive && this.faceDetectionListener != null) {
            try {
                Ln.d("fc_globalcam", "GlobalCam.startFaceDetection() - start face detection - listener: %s",
                        this.faceDetectionListener);
                int maxFaces = captureDevice.getCamera().getParameters().getMaxNumDetectedFaces();
                // A limit of zero means the camera offers no face detection, so the listener is
                // not installed.
                if (maxFaces > 0) {
                    captureDevice.getCamera().setFaceDetectionListener(
                            (Camera.FaceDetectionListener) this.faceDetectionListener);
                    captureDevice.getCamera().startFaceDetection();
                    this.faceDetectionActive = true;
                    res = true;
                } else {
                    Ln.w("fc_globalcam", "* * * Warning: GlobalCam.startFaceDetection() - "
                            + "Face Detection API not supported for this device!");
                    res = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                res = false;
            }
        }
        return res;
    }

    /**
     * True only when a device exists and it reports capturing.
     */
    public boolean isCapturing() {
        return this.captureDevice != null && this.captureDevice.isCapturing();
    }

    /**
     * Only changes the dispatcher flag; detection begins at the next start or listener change that
     * reaches startFaceDetection2.
     */
    public void enableFaceDetection(boolean enable) {
    	this.previewCallbackDispatcher.enableFaceDetection(enable);
    }

    /**
     * Set the listener used for very basic facial recognition and tracking.
     * <p>
     * This uses Android's built-in face detection framework that was introduced with api
     * level 14. The listener is of type {@link Camera.FaceDetectionListener}.
     * </p>
     * The listener will be registered within the native camera.
     * 
     * @param listener
     *            The listener to be registered or null if the current listener should be discarded. Must be of type
     *            {@link Camera.FaceDetectionListener}.
     * @return false if the api level of this device does not support face detection, otherwise true.
     */
    public boolean setFaceDetectionListener2(Object listener) {
        boolean res = false;
        // Null only clears the stored reference and returns true on any API level.
        if (listener == null) {
            this.faceDetectionListener = null;
            res = true;
        } else if (Build.VERSION.SDK_INT >= 14) {
            if (!(listener instanceof Camera.FaceDetectionListener))
                throw new IllegalArgumentException(
                        "listener must be of type Camera.FaceDetectionListener, but is of type "
                                + listener.getClass());

            // Stored before the start attempt, which requires a listener; if capture is not
            // running yet, the next start picks it up.
            this.faceDetectionListener = listener;
            res = true;
            startFaceDetection2();
        }
        return res;
    }

	public void setCustomFaceDetector(SCFaceDetectionHandler<?> handler, boolean enable) {
		// Passed straight to the dispatcher; GlobalCam keeps no state for it.
		previewCallbackDispatcher.setCustomFaceDetector(handler, enable);		
	}	
	
	public synchronized int getMaxFaceCount() {
	    // Returns 0 when no capture device or camera info is available.
	    if (this.deviceInfo == null || captureDevice == null || captureDevice.getCameraInfo() == null)
	        return 0;
	
	    // Read from the live camera parameters, so it reflects the camera currently open.
	    return captureDevice.getCamera().getParameters().getMaxNumDetectedFaces();
	}

    public synchronized int getCameraCount() {
        return this.deviceInfo == null ? 0 : this.deviceInfo.getNumberOfDevices();
    }

    /**
     * -1 when no device or camera info exists; startCaptureDevice compares this with the requested
     * index to decide on reuse.
     */
    public synchronized int getCurrentDeviceIndex() {
        return this.captureDevice == null || this.captureDevice.getCameraInfo() == null ? -1 : this.captureDevice
                .getCameraInfo().id;
    }

    /**
     * Stops frames but keeps the device, its callbacks and the face listener, so switchResolution
     * can restart the same camera. Returns true when there is no device.
     */
    public synchronized boolean stopCapture() {
        boolean res = false;
        try {
            Ln.d("fc_globalcam", "GlobalCam.stopCapture");
            if (captureDevice != null) {
                captureDevice.stopCapture();
            }
            res = true;

        } catch (Exception e) {
            e.printStackTrace();
            res = false;
        }
        return res;
    }

    /**
     * Clears the callbacks first, then releases the device and forgets face detection state;
     * afterwards a start allocates a new device and callbacks must be added again.
     */
    public synchronized boolean destroyCapture() {
        boolean res = false;
        try {
            previewCallbackDispatcher.clear();
            Ln.d("fc_globalcam", "GlobalCam.destroyCapture - delete...");
            CaptureDevice.destroy(this.captureDevice);            
            this.captureDevice = null;
            this.faceDetectionListener = null;
            this.faceDetectionActive = false;
            Ln.d("fc_globalcam", "GlobalCam.destroyCapture - delete... - done.");
            res = true;
        } catch (Exception e) {
            e.printStackTrace();
            res = false;
        }
        return res;
    }

    public synchronized boolean stopAndDestroyCapture() {
        boolean res = false;

        try {
            // The result of stopCapture is ignored; the outcome is that of destroyCapture.
            stopCapture();
            res = destroyCapture();

        } catch (Exception e) {
            e.printStackTrace();
            res = false;
        }

        return res;
    }

    /**
     * Runs stopAndDestroyCapture on a new thread and returns true at once; that call waits for
     * this object's lock, so it runs after the current synchronized caller releases it.
     */
    public synchronized boolean destroyCaptureAsync(boolean clearCache) {
        new Thread() {
            @Override
            public void run() {
                stopAndDestroyCapture();
            }
        }.start();
        return true;
    }


    /**
     * 0 when no device exists; otherwise the last value from updateCamToDeviceRotation, which is
     * -1 before the first update or after a failure.
     */
    public synchronized int getCamToDeviceRotation() {
        if (this.captureDevice == null) {
            Ln.d("fc_globalcam", "GlobalCam.getCamToDeviceRotation - capture is null!");
            return 0;
        }

        return this.camToDeviceRotation;
    }

    /**
     * Update the needed transformation between the orientation of the camera and the orientation of the device
     * for the case the orientation of the device changes.
     * 
     * @param deviceRotation
     *            the current rotation of the device display
     * @return the updated camera to device rotation, or -1 if it could not be determined
     */
    public synchronized int updateCamToDeviceRotation(int deviceRotation) {
        try {
            if (this.deviceInfo == null) {
                Ln.d("fc_globalcam", "GlobalCam.updateCamToDeviceRotation - capture is null!");
                return -1;
            }

            // Reset first so an early return or an exception leaves -1 rather than the previous
            // value.
            camToDeviceRotation = -1;

            CamOrientation camOri = getCameraOrientation();
            if (camOri == null) {
                Ln.d("fc_globalcam","*** Error: handleRotationForVideoSlave() - Cam has no orientation (is it initilizaed?)");
                camToDeviceRotation = -1;
                return camToDeviceRotation;
            }

            Ln.d("fc_globalcam",
                    "----- CAM Rotation: " + camOri.rotation + " / " + camOri.isFrontFacing);

            int rotation = OrientationUtil.rotationToDegrees(deviceRotation);
            int rotated = 0;

            Ln.d("fc_globalcam",
                    "handleRotationForVideoSlave() - " + deviceRotation + " / " + rotation);

            // Front camera: the display rotation adds to the sensor rotation, e.g. (270 + 90) %
            // 360 = 0. Back camera: it subtracts, with 360 added to stay non-negative, e.g. (90 -
            // 270 + 360) % 360 = 180.
            if (camOri.isFrontFacing) {
                rotated = (camOri.rotation + rotation) % 360;

            } else {
                rotated = (camOri.rotation - rotation + 360) % 360;
            }

            Ln.d("fc_globalcam", "handleRotationForVideoSlave() -------> rotated: " + rotated);
            // Converted back from degrees into the rotation form used by OrientationUtil.
            camToDeviceRotation = OrientationUtil.degreesToRotation(rotated);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return camToDeviceRotation;
    }

    /**
     * Returns the cached orientation, rebuilding it when absent or marked stale by switchCam. The
     * rotation is the sensor orientation of the current camera plus the user offset in degrees;
     * without a device only the offset is added to a default CamOrientation. The returned object
     * is the cache itself, so callers that change it, like rotateClockwise, change the cache.
     */
    public CamOrientation getCameraOrientation() {
        CamOrientation result = null;
        try {
            if (this.deviceInfo == null) {
                Ln.d("fc_globalcam", "GlobalCam.getRotation - capture is null!");
                return result;
            }

            if (this.orientation == null || this.orientationStale) {
                Ln.d("fc_globalcam", "GlobalCam.getCameraRotation()");
                CamOrientation res;
                if (this.captureDevice != null && this.deviceInfo != null) {
                    res = new CamOrientation();
                    String curName = getCurrentUniqueName();
                    Ln.d("fc_globalcam", "GlobalCam.getCameraRotation() - current name: %s",
                            curName);
                    if (curName != null) {
                        res.rotation = this.deviceInfo.getOrientation(curName);
                        res.isFrontFacing = this.captureDevice.getCameraInfo().facing == 1;
                    }
                } else
                    res = new CamOrientation();

                this.orientation = res;

                int rot = OrientationUtil.rotationToDegrees(rotationOffset);
                // Rotation may exceed 359 here, e.g. a sensor rotation of 270 plus 180 degrees of
                // offset gives 450; the modulo in updateCamToDeviceRotation folds it back.
                this.orientation.rotation += rot;
                // Cleared so later calls, including the adjustment in rotateClockwise, reuse this
                // object instead of recomputing.
                this.orientationStale = false;
            }
            result = this.orientation;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }

        return result;
    }

    /**
     * Hands a preview buffer to the device; with no device the buffer is dropped, and exceptions
     * from the device are only printed.
     */
    public void addCallbackBuffer2(byte[] buffer) {
        if (this.captureDevice == null) {
            Ln.d("fc_globalcam",
                    "----- addCallbackBuffer() - cam is not initialized -> this buffer is thrown away!");
            return;
        }

        try {
            captureDevice.addCallbackBuffer(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getCurrentUniqueName() {
        // Null when the device, the device info or the camera info is absent.
        return this.captureDevice != null && this.deviceInfo != null
                && this.captureDevice.getCameraInfo() != null ? this.captureDevice.getCameraInfo().uniqueName : null;
    }

    /**
     * Query the list of supported resolutions for the current camera.
     * 
     * @return a {@link SCResolutionList} of supported resolutions
     */
    public synchronized SCResolutionList getSupportedResolutions2() {
        return getSupportedResolutionsFor(-1);
    }

    /**
     * Query the list of supported resolutions for a specific camera.
     * 
     * @param camId
     *            index of the camera where the supported resolutions are asked for. Use -1 to ask for the current
     *            camera; if there is no current camera, camera 1 is used.
     * @return a {@link SCResolutionList} of supported resolutions, or null in case there is no such camera.
     */
    public synchronized SCResolutionList getSupportedResolutionsFor(int camId) {
        Ln.d("fc_globalcam", "getSupportedResolutions() - id: %d", camId);
        String uniqueName;

        if (camId < 0) {
            uniqueName = getCurrentUniqueName();
            Ln.d("fc_globalcam",
                    "getSupportedResolutions() - id: %d, current unique name: : %s", camId,
                    uniqueName);
            if (uniqueName == null) {
                // With no open camera, camera 1 is the fallback, the same camera startCapture asks
                // for.
                uniqueName = deviceInfo.getDeviceUniqueName(1);
                Ln.d("fc_globalcam",
                        "getSupportedResolutions() - id: %d, current unique name of device 1: : %s",
                        camId, uniqueName);
            }

        } else {
            uniqueName = deviceInfo.getDeviceUniqueName(camId);
            Ln.d("fc_globalcam", "getSupportedResolutions() - unique name of %d: %s", camId,
                    uniqueName);
        }
        if (uniqueName != null) {
            return this.deviceInfo.getSupportedResolutions(uniqueName);
        } else
            return null;
    }

    /**
     * Return the resolution/capture mode (0-based index) that should be used as a default for a video call.
     * 
     * @param isGroupCall
     *            true for a group call, false for a single call
     * @return the index of the resolution/capture mode that should be used as a default.
     */
    public synchronized int getDefaultResolutionIdx2(boolean isGroupCall) {
        Ln.d("fc_globalcam", "getDefaultResolutionIdx()");
        // Each index is computed once and then cached in its field; nothing in this class resets
        // it, so later camera switches keep the first result.
        return isGroupCall ? getGroupCallResolutionIdx2() : getSingleCallResolutionIdx2();
    }

    private synchronized int getSingleCallResolutionIdx2() {
        Ln.d("fc_globalcam", "getSingleCallResolutionIdx()");
        if (this.singleCallResolutionIdx >= 0)
            return this.singleCallResolutionIdx;

        SCResolutionList ress = getSupportedResolutions2();
        // When preferred, an exact match of the video support's initial resolution wins over the
        // pixel-count rule.
        if (SdkSettings.preferCurrentResolution) {
            int idx = findCurrentResolutionIdx();
            if (idx >= 0) {
                this.singleCallResolutionIdx = idx;
                return this.singleCallResolutionIdx;
            }
        }

        // Otherwise the pixel budget from getTargetPixelCount chooses the index through
        // getMaxResolutionIdx.
        long target = getTargetPixelCount();

        this.singleCallResolutionIdx = ress.getMaxResolutionIdx(target);
        Ln.d("fc_globalcalm",
                "GlobalCam.getSingleCallResolutionIdx() - resolution idx: %d, resolutions: %s",
                this.singleCallResolutionIdx, ress);

        return this.singleCallResolutionIdx;
    }

    private synchronized int getGroupCallResolutionIdx2() {
        Ln.d("fc_globalcam", "getGroupCallResolutionIdx()");
        if (this.groupCallResolutionIdx >= 0)
            return this.groupCallResolutionIdx;

        SCResolutionList ress = getSupportedResolutions2();

        // Group calls use the budget from VideoQuality, without the current-resolution preference.
        long targetPixelCount = VideoQuality.getGroupCallPixelCount();

        this.groupCallResolutionIdx = ress.getMaxResolutionIdx(targetPixelCount);
        return this.groupCallResolutionIdx;
    }

    /**
     * Returns the first supported entry whose width and height both equal the initial resolution,
     * or -1 when there is none, no initial resolution or an exception.
     */
    private synchronized int findCurrentResolutionIdx() {
        SCResolutionList ress = getSupportedResolutions2();
        try {
            SCResolution current = VideoSupportManager.getInstance().getVideoSupport().initialResolution;
            if (current != null) {
                for (int i = 0; i < ress.size(); ++i) {
                    SCResolution res = ress.get(i);
                    if (res.width == current.width && res.height == current.height) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Budget: 176 x 144 = 25,344 pixels without high profile; with it 320 x 240 = 76,800, raised
     * to 400 x 400 = 160,000 when isScreenSizeAtLeast reports at least 4.
     */
    private synchronized long getTargetPixelCount() {
        if (!VideoQuality.isHighProfile())
            return 176 * 144;
                
        long targetPixelCount = 320 * 240;
        if (DeviceInfo.isScreenSizeAtLeast(C2CallSdk.instance().getContext(), 4))
            targetPixelCount = 400 * 400;

        return targetPixelCount;
    }

    /**
     * Get the resolution info for the current camera and capture device.
     * 
     * @return the {@link SCResolution} the current capture device is running with.
     */
    public SCResolution getResolution() {
        // Derived from the capability the device runs with; null without a device or capability.
        SCResolution result = null;

        if (this.captureDevice == null) {
            Ln.d("fc_globalcam", "GlobalCam.getResolution() - capture is null!");
        } else {
            CaptureCapabilityAndroid cap = this.captureDevice.getCaptureCapability();
            if (cap == null) {
                Ln.d("fc_globalcam", "GlobalCam.getResolution() - CaptureCapabilityAndroid is null!");
            } else {
                result = new SCResolution(cap.width, cap.height);
            }
        }

        return result;
    }

    /**
     * Rotate the current camera clockwise by 90 degrees and store the new rotation offset.
     * 
     * @param activity
     *            The parent activity where the camera preview is displayed. Used to detect the system rotation of the
     *            device.
     */
    public void rotateClockwise(Activity activity) {
        final int degree = 90;
        final boolean save = true;

        Ln.d("fc_globalcam", "GlobalCam.rotateClockwise() - degree: %d, save: %b, offset: %d",
                degree, save, this.rotationOffset);
        // Adds 90 degrees to the cached orientation object directly, e.g. 270 becomes 0, so the
        // turn applies without a recompute.
        orientation = getCameraOrientation();
        orientation.rotation = (orientation.rotation + degree) % 360;

        // Quarter turns wrap modulo 4, so four calls return to 0; a later rebuild in
        // getCameraOrientation adds the new offset, matching the in-place adjustment.
        rotationOffset = (rotationOffset + 1) % 4;
        int rot = activity.getWindowManager().getDefaultDisplay().getRotation();

        Ln.d("fc_globalcam",
                "GlobalCam.rotateClockwise() - orientation: %s, rotation: %d, offset: %d, deviceRotation: %d",
                orientation, orientation.rotation, rotationOffset, rot);

        // Recomputes the camera-to-device rotation from the adjusted orientation and the current
        // display rotation.
        updateCamToDeviceRotation(rot);
        if (save) {
            // Stores the quarter-turn count under this preference key.
            GlobalPrefs.getInstance().putInt("sc_viewvideo_call_cam_rotation", rotationOffset);
        }
    }

	/**
	 * Restarts the current camera with capability modeIdx, keeping the device and its callbacks;
	 * observers are not notified. Returns false when stopping fails or no device is open.
	 */
	public synchronized boolean switchResolution(int modeIdx) {
        boolean res = false;

        if (!stopCapture()) {
            Ln.w("fc_globalcam", "* * * Warning: GlobalCam.switchResolution() - stopping capture failed!");
        } else if (captureDevice != null && captureDevice.getCameraInfo() != null) {
            // After stopCapture succeeds captureDevice may still be null, so the camera id is
            // read only when a device exists.
            int id = captureDevice.getCameraInfo().id;
            // The camera index is unchanged, so startCaptureDevice reuses the open device rather
            // than allocating one.
            res = startCaptureByIndex(previewCallbackDispatcher, id, modeIdx);
        }
        return res;
    }

    /**
     * Moves capture to camera id: the old device is destroyed, the new one starts at its
     * low-resolution index, then the saved callbacks and face listener are restored and observers
     * notified. Ids outside 0 to count - 1, or missing device info, return false without touching
     * capture.
     */
    public synchronized boolean switchCam(int id) {

        boolean res = false;
        Ln.w("fc_globalcam", "GlobalCam.switchCam() - id: %d", id);
        int maxId = getCameraCount();
        if ((id < 0 || this.deviceInfo == null) || id > maxId - 1) {
            Ln.w("fc_globalcam",
                    "* * * Warning: GlobalCam.switchCam() - invalid param: id: %d, camCount: %d", id,
                    maxId);
            res = false;
        } else {
            try {
            	// The callbacks and the face detection listener are copied before teardown because
            	// stopAndDestroyCapture clears them.
            	Set<Camera.PreviewCallback> snapshot =  previewCallbackDispatcher.getCallbacksCopy(); 
            	Object faceListener = this.faceDetectionListener;
                
                if (!stopAndDestroyCapture()) {
                    Ln.w("fc_globalcam", "* * * Warning: GlobalCam.switchCam() - stopping capture failed!");
                } else {
                    String uniqueName = this.deviceInfo.getDeviceUniqueName(id);
                    SCResolutionList caps = this.deviceInfo.getSupportedResolutions(uniqueName);
                    // getLowIdx picks the starting mode from the new camera's resolution list.
                    int idx = caps.getLowIdx();

                    // Marked stale so the next getCameraOrientation reads the new camera's sensor
                    // orientation and facing.
                    orientationStale = true;
                    
                    res = startCaptureByIndex(previewCallbackDispatcher, id, idx);
                    
                    // Restored after the start so the consumers rejoin the running stream;
                    // observers are notified even when the start returned false.
                    previewCallbackDispatcher.addAll(snapshot);
                    // Setting the listener again also tries to start face detection on the new
                    // camera.
                    setFaceDetectionListener2(faceListener);
                    setChanged();
                    notifyObservers();
                    
                    Ln.w("fc_globalcam", "* * * Warning: GlobalCam.switchCam() - success: %b", res);
                }
            } catch (Exception e) {
                e.printStackTrace();
                res = false;
            }
        }

        return res;
    }

    /**
     * Builds device info from the SDK context; several methods check deviceInfo for null and
     * return 0, -1, null or false instead of using it.
     */
    public GlobalCam() {
        Ln.d("fc_globalcam", "GlobalCam.GlobalCam()...");
        this.deviceInfo = CaptureDeviceInfo.create(C2CallSdk.instance().getContext());
        Ln.d("fc_globalcam", "GlobalCam.GlobalCam()... - done.");
    }

}
