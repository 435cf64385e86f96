/*
 * Declares a callback told that a video stream with the given SSRC was added.
 */
package com.belmevia.lib.video;

public interface VideoHandlerDelegate {
	void videoStreamAdded(long ssrc);
}
