/*
 * Declares a video stream holding encoded bytes, tied to a VP8 RTP stream, an SSRC and a native
 * video context.
 */
package com.belmevia.lib.video;

import com.telnevex.rtpv2.RTPVideoStreamVP8;
import com.belmevia.lib.android.nativevideo.core.NativeVideoContext;

public interface VStream {
	void setEncodedBytes(byte[] mixedBuffer);
	byte[] getEncodedBytes();
	void dispose();
	RTPVideoStreamVP8 getVideoStream();
	long getSsrc();
	NativeVideoContext getVideoContext();
}
