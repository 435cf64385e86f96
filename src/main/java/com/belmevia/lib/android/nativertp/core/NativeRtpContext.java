/*
 * Wraps one native RTP session, identified by the id that RtpJNI create returns, and forwards each
 * call to RtpJNI together with that id. Every wrapper catches any Throwable, prints it, moves
 * _state to Error and returns a sentinel instead of throwing. The setup calls from destroy through
 * getPayloadType always reach native code. The media, query and option calls after them return a
 * sentinel without calling native code unless _state is Initialized, so one failure disables them
 * for the life of the object. Nothing here enforces an order of init, startSession and
 * stopSession. An optional weakly held listener hears onPreStop just before the native session
 * stops.
 */
package com.belmevia.lib.android.nativertp.core;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;

import com.belmevia.lib.android.nativertp.jni.RtpJNI;
import com.belmevia.lib.android.nativevideo.core.FrameInfo;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class NativeRtpContext {

	public enum State {
		None,
		Error,
		Initialized
	}

	public interface IStateListener { 
		/* called right before the native session is stopped */
		void onPreStop ();
	}

	/**
	 * If create throws, _id keeps its default 0 and _state becomes Error, so the gated methods
	 * never reach native code, though init and destroy still pass that 0 id.
	 */
	public NativeRtpContext () {
		try {
			_id = RtpJNI.instance().create();
			_state = State.Initialized;
		}
		catch(Throwable t) {
			_state = State.Error;
			t.printStackTrace();
		}

	}

	/**
	 * Runs destroy when the object is collected, whether or not destroy was already called; no
	 * flag records an earlier destroy.
	 */
	@Override
	protected void finalize(){
		destroy();
	}

	public long getId() {
		return _id;
	}

	/**
	 * The listener is held weakly, so one with no other strong reference can be collected and then
	 * gets no onPreStop; passing null stores an empty reference rather than a null field.
	 */
	public void setStateListener(IStateListener listener) {
		_stateListener = new WeakReference<IStateListener>(listener);
	}

	/**
	 * _isValid starts true and only stopSession clears it; it does not reflect _state.
	 */
	public boolean isValid() {
		return _isValid;
	}

	/**
	 * Returns the native result, or -1000 if the call threw; it is not gated on _state and leaves
	 * _state unchanged on success.
	 */
	public int destroy () {
		int ret = -1000;
		try {
			ret = RtpJNI.instance().destroy(_id);
		}
		catch(Throwable t) {
			t.printStackTrace();
			_state = State.Error;
		}
		return ret;
	}

	/**
	 * Not gated on _state, so it runs even after an Error; only a native result of 0 leads to the
	 * delay setup below.
	 */
	public int init (final String local_ip, final int base_port, final int cpu_cores, final int aecType) {
		int ret = -1000;
		try {
			ret = RtpJNI.instance().init(_id, local_ip, base_port, cpu_cores, aecType);
			if(ret == 0) {
				// estimated audio system delay from the record and playback buffer sizes, capped at 180 ms
				int systemDelay = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) + AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
				// The byte total is scaled as if 44100 per second, with integer division: a
				// combined size of 3528 gives 80, plus 20 is 100 ms; 10000 gives 226, plus 20 is
				// 246, capped to 180.
				systemDelay = systemDelay * (1000) / 44100;
				systemDelay = systemDelay + 20;
				if(systemDelay > 180)
					systemDelay = 180;
				// Calls RtpJNI directly rather than the gated setIntOption1, so the option is sent
				// whatever _state is.
				RtpJNI.instance().setIntOption1(_id, NativeRtpIntOption.AUDIO_SYSTEM_DELAY_MS, systemDelay);
			}
		}
		catch(Throwable t) {
			t.printStackTrace();
			_state = State.Error;
		}
		return ret;
	}
	public int startSession(boolean with_video, boolean inAppSpeaker) {
		int ret = -1000;
		try {
			ret = RtpJNI.instance().startSession(_id, with_video, inAppSpeaker);
		}
		catch(Throwable t) {
			t.printStackTrace();
			_state = State.Error;
		}		
		return ret;
	}
	public int stopSession() {
		int ret = -1000;
		try {
			// The listener runs before the native stop; if it throws, the native stop, the
			// listener reset and the _isValid change are all skipped, leaving only _state set to
			// Error.
			if(_stateListener.get() != null) {
				_stateListener.get().onPreStop();
			}
			ret = RtpJNI.instance().stopSession(_id);
			// Replaces the listener with an empty weak reference so a later stopSession calls
			// nobody; _isValid drops to false only after the native stop returned without
			// throwing.
			setStateListener(null);
			_isValid = false;
		}
		catch(Throwable t) {
			t.printStackTrace();
			_state = State.Error;
		}		
		return ret;
	}
	public int addRtpPeer (final String target, int dest_port) {
		int ret = -1000;
		try {
			ret = RtpJNI.instance().addRtpPeer(_id, target, dest_port);
		}
		catch(Throwable t) {
			t.printStackTrace();
			_state = State.Error;
		}		
		return ret;
	}
	public int setPayloadType (int type){ 
		int ret = -1000;
		try {
			ret = RtpJNI.instance().setPayloadType(_id, type);
		}
		catch(Throwable t) {
			t.printStackTrace();
			_state = State.Error;
		}		
		return ret;
	} 
	public int getPayloadType () {
		int ret = -1000;
		try {
			ret = RtpJNI.instance().getPayloadType(_id);
		}
		catch(Throwable t) {
			t.printStackTrace();
			_state = State.Error;
		}	        
		return ret;
	}

	/**
	 * Native code fills the shared _frameInfoData array alongside the returned buffer and
	 * plan.update reads it at once; the array is reused on every call. Returns null when not
	 * Initialized or when anything throws.
	 */
	public ByteBuffer readDecodedVideoFrame (FrameInfo plan) {
		if(_state != State.Initialized)
			return null;
		ByteBuffer ret = null;
		try {
			ret = (ByteBuffer)RtpJNI.instance().readDecodedVideoFrame (_id, _frameInfoData);
			plan.update(_frameInfoData);
		}
		catch(Throwable t) {
			t.printStackTrace();
			_state = State.Error;
		}		
		return ret;
	}

	/**
	 * -1000 means the call was refused because _state is not Initialized and -1 that the native
	 * call threw; otherwise the native result is returned, as in the next three methods.
	 */
	public int releaseByteBuffer (ByteBuffer byteBuffer) {
		if(_state != State.Initialized)
			return -1000;
		try {
			return RtpJNI.instance().releaseByteBuffer(_id, byteBuffer);
		}
		catch(Throwable t) {
			t.printStackTrace();
			_state = State.Error;
		}
		return -1;
	}

	public int encodeAndSendVideoFrame (final byte[] frame, int width, int height, int quality, int extra0, int extra1, boolean isFrontCam) {

		if(_state != State.Initialized) {
			return -1000;
		}
		try {
			return RtpJNI.instance().encodeAndSendVideoFrame(_id, frame, width, height, quality, extra0, extra1, isFrontCam);
		}
		catch(Throwable t) {
			t.printStackTrace();
			_state = State.Error;
		}
		return -1;
	}

	public int getLastDecodedVideoFrameOrientation () {
		if(_state != State.Initialized)
			return -1000;
		try {
			return RtpJNI.instance().getLastDecodedVideoFrameOrientation(_id);
		}
		catch(Throwable t) {
			t.printStackTrace();
			_state = State.Error;
		}
		return -1;
	}

	public long getLastDecodedVideoFrameSsrc() {
		if(_state != State.Initialized)
			return -1000;
		try {
			return RtpJNI.instance().getLastDecodedVideoFrameSsrc(_id);
		}
		catch(Throwable t) {
			t.printStackTrace();
			_state = State.Error;
		}
		return -1;
	}

	/**
	 * false covers refusal, a thrown call and a real negative answer alike, so callers cannot tell
	 * them apart.
	 */
	public boolean isPeerFound () {
		boolean ret = false;
		if(_state != State.Initialized)
			return ret;
		try {
			ret = RtpJNI.instance().isPeerFound(_id);
		}
		catch(Throwable t) {
			t.printStackTrace();
			_state = State.Error;
		}
		return ret;
	}

	public boolean isPeerCheckingFinished() {
		boolean ret = false;
		if(_state != State.Initialized)
			return ret;
		try {
			ret = RtpJNI.instance().isPeerCheckingFinished(_id);
		}
		catch(Throwable t) {
			t.printStackTrace();
			_state = State.Error;
		}
		return ret;
	}

	/**
	 * NON_INITIALIZED (-1) is returned both when refused and when the native call throws, here and
	 * in getAecQuality.
	 */
	public long getLastEncodingTime () {
		long ret = NON_INITIALIZED;
		if(_state != State.Initialized)
			return ret;
		try {
			ret = RtpJNI.instance().getLastEncodingTime(_id);
		}
		catch(Throwable t) {
			t.printStackTrace();
			_state = State.Error;
		}		
        return ret;
	}


	public int getAecQuality () {
		int ret = NON_INITIALIZED;
		if(_state != State.Initialized)
			return ret;
		try {
			ret = RtpJNI.instance().getAecQuality(_id);
		}
		catch(Throwable t) {
			t.printStackTrace();
			_state = State.Error;
		}		
        return ret;
	}
	
	/**
	 * The setters and getters from here to getVideoEncoderBitrate return -1 both when refused and
	 * when the native call throws, unlike the -1000 of the frame methods.
	 */
	public int setHighAggressionAec(boolean vale) {
		int ret = -1;
		if(_state != State.Initialized)
			return ret;
		try {
			ret = RtpJNI.instance().setHighAggressionAec(_id, vale);
		}
		catch(Throwable t) {
			t.printStackTrace();
			_state = State.Error;
		}		
        return ret;
	}
	
	public int setAecType(int val) {
		int ret = -1;
		if(_state != State.Initialized)
			return ret;
		try {
			ret = RtpJNI.instance().setAecType(_id, val);
		}
		catch(Throwable t) {
			t.printStackTrace();
			_state = State.Error;
		}		
        return ret;
	}

	public int setMuteMic(boolean val) {
		int ret = -1;
		if(_state != State.Initialized)
			return ret;
		try {
			ret = RtpJNI.instance().setMuteMic(_id, val);
		}
		catch(Throwable t) {
			t.printStackTrace();
			_state = State.Error;
		}		
        return ret;
	}

	public int setIntOption1(int key, int v1) {
		int ret = -1;
		if(_state != State.Initialized)
			return ret;
		try {
			ret = RtpJNI.instance().setIntOption1(_id, key, v1);
		}
		catch(Throwable t) {
			t.printStackTrace();
			_state = State.Error;
		}		
        return ret;
	}
	public int setIntOption2(int key, int v1, int v2) {
		int ret = -1;
		if(_state != State.Initialized)
			return ret;
		try {
			ret = RtpJNI.instance().setIntOption2(_id, key, v1, v2);
		}
		catch(Throwable t) {
			t.printStackTrace();
			_state = State.Error;
		}		
        return ret;
	}

	public int setFloatOption(int key, float v) {
		int ret = -1;
		if(_state != State.Initialized)
			return ret;
		try {
			ret = RtpJNI.instance().setFloatOption(_id, key, v);
		}
		catch(Throwable t) {
			t.printStackTrace();
			_state = State.Error;
		}		
        return ret;
	}

	public int startToneEvent(int pt) {
		int ret = -1;
		if(_state != State.Initialized)
			return ret;
		try {
			ret = RtpJNI.instance().startToneEvent(_id, pt);
		}
		catch(Throwable t) {
			t.printStackTrace();
			_state = State.Error;
		}		
        return ret;
	}

	public int stopToneEvent() {
		int ret = -1;
		if(_state != State.Initialized)
			return ret;
		try {
			ret = RtpJNI.instance().stopToneEvent(_id);
		}
		catch(Throwable t) {
			t.printStackTrace();
			_state = State.Error;
		}		
        return ret;
	}

	public int getVideoEncoderBitrate () {
		int ret = -1;
		if(_state != State.Initialized)
			return ret;
		try {
			ret = RtpJNI.instance().getVideoEncoderBitrate(_id);
		}
		catch(Throwable t) {
			t.printStackTrace();
			_state = State.Error;
		}		
        return ret;
	}

	/**
	 * Requires an Initialized context but passes no _id to native code; refusal gives -1000.
	 */
	public int hardTest() {
		int ret = -1000;
		if(_state != State.Initialized)
			return ret;
		try {
			ret = RtpJNI.instance().hardTest();
		}
		catch(Throwable t) {
			t.printStackTrace();
			_state = State.Error;
		}		
        return ret;
	}
	
	public State getState() {
		return _state;
	}


	private final static int NON_INITIALIZED = -1;

	private long 								_id; 
	/**
	 * Becomes Error after any caught Throwable; only the constructor sets Initialized.
	 */
	private State                               _state               = State.None;
	/**
	 * Starts as an empty reference so stopSession can call get() without a null check.
	 */
	private WeakReference<IStateListener>		_stateListener 		 = new WeakReference<IStateListener>(null);	
	/**
	 * Scratch array one shorter than the FrameInfo.Index count, refilled by each
	 * readDecodedVideoFrame call.
	 */
	private final int[] 						_frameInfoData 		 = new int[FrameInfo.Index.values().length - 1];
	private boolean							_isValid				= true;
}
