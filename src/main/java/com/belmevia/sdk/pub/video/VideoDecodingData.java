/*
 * Pairs a received video frame with the stream it belongs to, as the unit of work for the decoding
 * thread. The shared instance with both fields null always fails isValid, which needs the frame,
 * the stream and the stream's native video context.
 */
package com.belmevia.sdk.pub.video;

import com.belmevia.lib.video.VStream;
import com.belmevia.lib.video.VideoFrame;

public class VideoDecodingData {
	private static VideoDecodingData invalidInstance = new VideoDecodingData(null, null);
	
	public VStream stream;
	public VideoFrame frame;
	public static VideoDecodingData invalidInstance(){
		return invalidInstance;
	}
	
	public VideoDecodingData(VideoFrame frame, VStream stream) {
		super();
		this.frame = frame;
		this.stream = stream;
	}

	public boolean isValid(){
		return frame != null && 
			   stream != null && 
			   stream.getVideoContext() != null;
	}
	
}
