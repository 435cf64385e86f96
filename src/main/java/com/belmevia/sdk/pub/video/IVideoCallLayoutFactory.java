/*
 * Supplies layout entries as float arrays for a stream count and a screen-sharing flag.
 */
package com.belmevia.sdk.pub.video;

import java.util.ArrayList;

public interface IVideoCallLayoutFactory {
	public ArrayList<float[]> getLayoutForGroup(int streamCount, boolean isScreenSharing);
}
