/*
 * Callbacks for video start, pre-stop and stop, a new stream's ssrc, updated video slot regions
 * and connection quality as a percentage.
 */
package com.belmevia.sdk.pub.video;

import com.belmevia.sdk.pub.common.SCVideoCallRegion;

import java.util.ArrayList;

public interface IVideoMaster {
	void onStartVideo();
	void onVideoStopped();
	void onVideoPreStop();
	void onVideoStreamAdded(long ssrc);
	void onUpdateVideoSlots(ArrayList<SCVideoCallRegion> regions );
	void onConnectionQuality(int percent);
}
