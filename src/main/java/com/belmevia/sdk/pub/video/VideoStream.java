/*
 * Holds one received VP8 stream's state for the video pipeline: the RTP source, its native
 * decoding context, the encoded bytes handed between stages, and the resolution index recorded for
 * it.
 */
package com.belmevia.sdk.pub.video;

import com.belmevia.lib.android.nativevideo.core.NativeVideoContext;
import com.belmevia.lib.video.VStream;
import com.telnevex.rtpv2.RTPVideoStreamVP8;

/**
 * One received VP8 stream: the RTP stream its frames are read from, the native context that
 * decodes them, and the resolution index of the last accepted keyframe.
 */
public class VideoStream implements VStream {
	private final RTPVideoStreamVP8 _stream;
	private final NativeVideoContext _videoContext;
	/**
	 * Kept exactly as passed to setEncodedBytes and returned unchanged; null until first set.
	 */
	private byte[] _encodedBytes;
	private int _resolutionIdx = 0;

	public VideoStream(RTPVideoStreamVP8 stream, NativeVideoContext videoContext) {
		_stream = stream;
		_videoContext = videoContext;
	}

	@Override
	public void setEncodedBytes(byte[] mixedBuffer) {
		_encodedBytes = mixedBuffer;
	}

	@Override
	public byte[] getEncodedBytes() {
		return _encodedBytes;
	}

	/**
	 * Closes the RTP stream, which wakes a reader blocked in readFrame(). The native context
	 * belongs to the video handler and is released there.
	 */
	@Override
	public void dispose() {
		if (_stream != null)
			_stream.notifyClose();
	}

	@Override
	public RTPVideoStreamVP8 getVideoStream() {
		return _stream;
	}

	@Override
	public long getSsrc() {
		// 0 stands for no SSRC when there is no stream.
		return _stream != null ? _stream.getSsrc() : 0;
	}

	@Override
	public NativeVideoContext getVideoContext() {
		return _videoContext;
	}

	public int getResolutionIdx() {
		return _resolutionIdx;
	}

	public void setResolutionIdx(int idx) {
		// Stored without any check; the value starts at 0.
		_resolutionIdx = idx;
	}
}
