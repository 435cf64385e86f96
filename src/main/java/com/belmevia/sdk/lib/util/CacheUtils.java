/*
 * Empties the byte array depot held by VP8Frame, the video decoding buffer depot and the shared
 * ByteArrayDepot, then requests a garbage collection; isEnabled always reports true.
 */
package com.belmevia.sdk.lib.util;

import com.telnevex.util.ByteArrayDepot;
import com.belmevia.lib.video.VP8Frame;
import com.belmevia.sdk.pub.video.VideoDecodingBufferDepot;

public final class CacheUtils {

	private static Object lock = new Object();
	private static long maxMemory = Runtime.getRuntime().maxMemory();
	
	public static boolean isEnabled(){
		return true;
	}
	
	public static void clearCaches(){
		VP8Frame.getByteArrayDepot().clear();
		VideoDecodingBufferDepot.instance().clear();
		ByteArrayDepot.instance().clear();
		// Requested only after all three depots are cleared, so the arrays they released are
		// collectable.
		System.gc();
	}
}
