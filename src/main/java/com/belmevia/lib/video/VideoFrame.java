/*
 * Declares a frame split into numbered parts, with picture id, keyframe flag, timestamp,
 * completion check, copy-out and buffer release.
 */
package com.belmevia.lib.video;

public interface VideoFrame {
	 int getPictureId();
	 void setPictureId(int pictureId);
	 boolean isKeyFrame();
	 void setKeyFrame(boolean keyFrame);
	 byte[] getFramePayload(int partnumber);
	 boolean frameCompleted();
	 int getFrameParts();
	 int getFrameLength();
	 int copyFrame(byte[] buf);
	 int getPartLength(int part);
	 long getTimestamp();
	 void setTimestamp(long timestamp);
	 void release();
}
