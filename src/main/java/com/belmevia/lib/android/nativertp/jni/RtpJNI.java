/*
 * Loads the native RTP library after making sure its audio and video dependencies are loaded, and
 * exposes the library's functions as native methods on one instance. Loading happens once, in the
 * static initializer. On any failure isLoaded() reports false and instance() returns null. The
 * native methods cover sessions, peers, tones and mute, options, a TCP socket, and video frame
 * encoding and decoding. The onNativeEvent overloads hand events, tagged with a context id,
 * straight to the NativeRtpEventHandler singleton.
 */
package com.belmevia.lib.android.nativertp.jni;

import android.util.Log;

import com.belmevia.lib.android.cpufeatures.NativeCpuFeatures;
import com.belmevia.lib.android.jni.AudioJNI;
import com.belmevia.lib.android.nativecodecs.jni.NativeCodecs;
import com.belmevia.lib.android.nativertp.core.NativeRtpEventHandler;
import com.belmevia.lib.android.nativevideo.NativeVideo;

public class RtpJNI {

	// ---------------------------------------------------------------------------------------------
	// public constants
	// ---------------------------------------------------------------------------------------------

    public final static int ERROR_LIBRARY_NOT_AVAILABLE = -1000;


    // ---------------------------------------------------------------------------------------------
    // private fields
    // ---------------------------------------------------------------------------------------------
    private final static String __libName = "native_rtp_jni";
    /**
     * Becomes true only after the library has loaded and __instance exists; any failure in the
     * static initializer sets it back to false.
     */
    private static boolean          __isLoaded;
    /**
     * Stays null when loading fails, so instance() can return null.
     */
    private static RtpJNI           __instance;

    static {

        __isLoaded = false;

        try {
            // Calling each instance() forces that class to be initialized first; for NativeVideo
            // this runs its constructor, which loads the video library.
            NativeCodecs.instance();
            AudioJNI.instance();
            NativeVideo.instance();

            // Either dependency check throws into the catch below, which leaves __isLoaded false
            // and skips loading this library.
            if(!AudioJNI.isLoaded()) {
                throw new Exception("AudioJNI must be loaded before RtpJNI!");
            }

            if(!NativeVideo.instance().isSuccessfullyLoaded()) {
                throw new Exception("NativeVideo must be loaded before RtpJNI!");
            }

            String libName = getLibName();
            Log.d("fc_nativertp", "Loading native library: " + libName);
            System.loadLibrary(libName);

            // Assigned only after loadLibrary has returned, so a non-null instance means the
            // library is loaded.
            __instance = new RtpJNI();
            __isLoaded = true;

            Log.d("fc_nativertp", "successfully loaded: " + libName);
        }
        catch (Throwable t) {
            // Catching Throwable also covers UnsatisfiedLinkError from loadLibrary, so a load
            // failure does not fail class initialization; callers learn of it only through
            // isLoaded().
            t.printStackTrace();
            __isLoaded = false;
        }

    }


    // ---------------------------------------------------------------------------------------------
    // constructors
    // ---------------------------------------------------------------------------------------------
    private static String getLibName() {
        // The base name is the fallback: if reading the EABI suffix throws, the unsuffixed name is
        // returned.
        String libName = __libName;
        try {
            String eabi = NativeCpuFeatures.instance().getEabiSuffix();
            // The suffix is appended directly, with no separator.
            libName = __libName + eabi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return libName;
    }

	private RtpJNI() {

	}

	// ---------------------------------------------------------------------------------------------
	// public methods
	// ---------------------------------------------------------------------------------------------
    public static RtpJNI instance() {
        // Null if the static initializer failed; check isLoaded() first.
        return __instance;
    }

    public static boolean isLoaded() { return __isLoaded; }

    /**
     * The three overloads differ only in payload type, and each forwards its arguments unchanged.
     */
    public void onNativeEvent(long contextId, int event, int value) {
        NativeRtpEventHandler.instance().onNativeEvent(contextId, event, value);
    }

    public void onNativeEvent(long contextId, int event, String value) {
        NativeRtpEventHandler.instance().onNativeEvent(contextId, event, value);
    }

    public void onNativeEvent(long contextId, int event, Object object) {
        NativeRtpEventHandler.instance().onNativeEvent(contextId, event, object);
    }

    public native int    hardTest();

    public native long   create();
    public native int    init(long id, String host, int port, int payloadType, int mode);
    public native int    destroy(long id);

    public native int    startSession(long id, boolean isIn, boolean isOut);
    public native int    stopSession(long id);

    public native int    addRtpPeer(long id, String host, int port);
    public native int    startToneEvent(long id, int tone);
    public native int    stopToneEvent(long id);
    public native int    setMuteMic(long id, boolean mute);

    public native int    setIntOption1(long id, int opt, int value);
    public native int    setIntOption2(long id, int opt, int value1, int value2);
    public native int    setFloatOption(long id, int opt, float value);

    public native long   tcpSocketCreate();
    public native int    tcpSocketConnect(long id, String host, int port);
    public native int    tcpSocketClose(long id);
    /**
     * bytesRead and hasNext are arrays so the native side can write results back into them for the
     * caller.
     */
    public native int    tcpSocketRead(long id, int size, byte[] buffer, int offset, int[] bytesRead, int[] hasNext);
    public native int    tcpSocketWrite(long id, byte[] data, int size);
    public native boolean tcpSocketIsConnected(long id);
    public native int    tcpSetKeepAlive(long id, boolean set);

    public native boolean isPeerCheckingFinished(long id);
    public native boolean isPeerFound(long id);

    public native Object readDecodedVideoFrame(long id, int[] infoData);

    public native int    getLastDecodedVideoFrameOrientation(long id);
    public native long   getLastDecodedVideoFrameSsrc(long id);

    public native int    encodeAndSendVideoFrame(long id, byte[] data, int w, int h, int bitrate, int mq, int fps, boolean mark);
    public native int    getVideoEncoderBitrate(long id);
    public native long   getLastEncodingTime(long id);
    public native int    releaseByteBuffer(long id, Object buffer);
    public native int    setAecType(long id, int type);
    public native int    getAecQuality(long id);
    public native int    setHighAggressionAec(long id, boolean set);


    public native int	 setPayloadType(long id, int pt);
    public native int	 getPayloadType(long id);


}
