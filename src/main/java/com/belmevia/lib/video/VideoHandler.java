/*
 * Declares what a video handler exposes: capture control and access to captured VideoFrame
 * objects, settings for frame size, rate and keyframe distance, showing and hiding video, decoding
 * received data, and handling incoming RTP packets and video status.
 */
package com.belmevia.lib.video;

import com.telnevex.rtpv2.RTPPacket;
import com.belmevia.lib.android.nativevideo.core.FrameInfo;
import com.belmevia.lib.android.nativevideo.core.NativeVideoContext;
import com.belmevia.lib.xml.VStat;

public interface VideoHandler {
	/**
	 * The delegate type receives videoStreamAdded callbacks carrying a stream's SSRC.
	 */
	void setDelegate(VideoHandlerDelegate vomgr);
	VideoFrame getCaptureVideoFrame();
	boolean hasCaptureStarted();
	boolean isCaptureFrameAvailable();
	void startVideoCapture();
	void stopVideoCapture();
	FrameInfo getFrameInfo();
	int getFrameWidth();
	int getFrameHeight();
	int getFrameRate();
	void setFrameRate(int frameRate);
	int getKeyframeDistance();
	void setKeyframeDistance(int keyframeDistance);
	int getLastFrameRotated();
	void showVideoFrame();
	void showGroupVideoFrame();
	void hideVideoFrame();
	boolean isInitialized();
	void hangUp();
	void dispose();
	byte[] getDecodedVideoFrame(byte[] mixedBuffer, int i);
	byte[] getDecodedVideoFrame(byte[] data, FrameInfo frameInfo, VStream vstream, int ssrc);
	VStat getVideoStatus();
	void handleVideoStatusEvent(RTPPacket p);
	void handleRTPEvent(RTPPacket packet);
	boolean isActive();
	
	boolean isLastDecodedFrameKeyframe();
	NativeVideoContext getVideoContext();
}
