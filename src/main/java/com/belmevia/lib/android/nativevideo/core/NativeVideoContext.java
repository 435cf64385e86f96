/*
 * Wraps one native video context started with NativeVideo.start() and tracks it with a State. Each
 * operation returns an error code, null or FrameType.None unless the state is Initialized. Any
 * Throwable from a native call sets the state to Error, so later calls stop reaching native code.
 * Decode and peek calls write frame info into one shared int array, then copy it into the caller's
 * FrameInfo. release() stops the native context once, and finalize() calls it as a fallback.
 */
package com.belmevia.lib.android.nativevideo.core;

import com.belmevia.lib.android.nativevideo.NativeVideo;

import java.nio.ByteBuffer;

public class NativeVideoContext {

	public enum State {
		None,
		Error,
		Initialized,
	}

    private State   _state = State.None;
    /**
     * One slot per FrameInfo.Index except None: 8 - 1 = 7, the minimum that FrameInfo.update()
     * accepts.
     */
    final private int      _frameInfoData[] = new int[FrameInfo.Index.values().length - 1];
    private final FrameInfo _frameInfo = new FrameInfo();
    /**
     * Native handle from start(); stays 0 if start threw.
     */
    private long           _id;
    /**
     * Makes release() run once, whether it is called directly or from finalize().
     */
    private boolean        _released;

	public NativeVideoContext(int width, int height, int fps, long keyFrameDistance,
							  int numEncThreads, int numDecThreads) {

        try {
            // If the native library is missing, this call raises an UnsatisfiedLinkError, which is
            // caught below and leaves the state at Error.
            _id = NativeVideo.instance().start(width, height, fps, keyFrameDistance, numEncThreads, numDecThreads);
            _state = State.Initialized;
        }
        catch(Throwable t) {
            _state = State.Error;
            t.printStackTrace();
        }
	}

	@Override
	protected void finalize() {
		release();
	}

	public int release() {
        int error = NativeVideo.ERROR_LIBRARY_NOT_AVAILABLE;
        // A repeated call returns ERROR_LIBRARY_NOT_AVAILABLE without calling stop again.
        if(_released)
            return error;
        _released = true;
        try {
            error = NativeVideo.instance().stop(_id);
            // Setting the state to None after release makes every other method return its
            // sentinel.
            _state = State.None;
        }
        catch(Throwable t) {
            t.printStackTrace();
            _state = State.Error;
        }
        return error;
	}

	public State getState() {
		return _state;
	}

	public int encode(byte[] input, byte[] encoded, int width, int height, int bitrate, int mq, boolean isInterleaved) {
		int len = NativeVideo.ERROR_LIBRARY_NOT_AVAILABLE;
        if(_state != State.Initialized)
            return len;

        try {
            len = NativeVideo.instance().encode(_id, input, encoded, width, height, bitrate, mq, isInterleaved);
        }
        catch(Throwable t) {
            t.printStackTrace();
            _state = State.Error;
        }
        return len;
	}
	
	public ByteBuffer decodeDirectBuffer(int colorModel, byte[] encoded, ByteBuffer decoded, long encodedLength,
			                             FrameInfo frameInfo) {
        ByteBuffer result = null;

        if(_state != State.Initialized)
            return result;

        try {
            // A result that is not a ByteBuffer fails this cast; the catch then sets Error and
            // returns null.
            result = (ByteBuffer)NativeVideo.instance().decodeDirectBuffer(_id, colorModel, encoded, decoded, encodedLength, _frameInfoData);
            // The copy must follow the native call directly because _frameInfoData is reused by
            // every decode and peek on this context.
            frameInfo.update(_frameInfoData);
        }
        catch(Throwable t) {
            t.printStackTrace();
            _state = State.Error;
            result = null;
        }

        return result;
	}

    public byte[] decode(int colorModel, byte[] encoded, byte[] decoded, long encodedLength,
                                             FrameInfo frameInfo) {
        byte[] result = null;

        if(_state != State.Initialized)
            return result;

        try {
            result = NativeVideo.instance().decode(_id, colorModel, encoded, decoded, encodedLength, _frameInfoData);
            frameInfo.update(_frameInfoData);
        }
        catch(Throwable t) {
            t.printStackTrace();
            _state = State.Error;
            result = null;
        }

        return result;
    }


	public int resetEncoder(int w, int h, int kfd)  {
        int error = NativeVideo.ERROR_LIBRARY_NOT_AVAILABLE;

        if(_state != State.Initialized)
            return error;

        try {
            // kfd is widened from int to the native long parameter.
            error = NativeVideo.instance().resetEncoder(_id, w, h, kfd);
        }
        catch(Throwable t) {
            t.printStackTrace();
            _state = State.Error;
        }
        return error;
	}
	
	public FrameType getLastEncodedFrameType() {
        FrameType retval = FrameType.None;
        if(_state != State.Initialized)
            return retval;

        try {
            int rval = NativeVideo.instance().getLastEncodedFrameType(_id);
            // Codes that FrameType does not know become FrameType.None.
            retval =  FrameType.create(rval);
        }
        catch(Throwable t) {
            t.printStackTrace();
            _state = State.Error;
        }
        return retval;
	}
	
	public int peekEncodedFrameInfo(byte[] data, long len, FrameInfo frameInfo) {
        int error = NativeVideo.ERROR_LIBRARY_NOT_AVAILABLE;
        if(_state != State.Initialized)
            return error;
				
		try {
            error = NativeVideo.instance().peekEncodedFrameInfo(_id, data, len, _frameInfoData);
            frameInfo.update(_frameInfoData);
		}
		catch(Throwable t) {
			t.printStackTrace();
            _state = State.Error;
            // Reset because error may already hold the native result when it is update() that
            // threw.
            error = NativeVideo.ERROR_LIBRARY_NOT_AVAILABLE;
		}
		
		return error;
	}

    public int hardTest() {
        int error = NativeVideo.ERROR_LIBRARY_NOT_AVAILABLE;
        // Requires an Initialized context even though the native hardTest() takes no id.
        if(_state != State.Initialized)
            return error;
        
        try {
            error = NativeVideo.instance().hardTest();
            
        }
        catch(Throwable t) {
            t.printStackTrace();
            _state = State.Error;
        }
        
        return error;
    }
}
