/*
 * Computes a pixel limit as width times height times a scale factor, capped at maxPixels. The
 * factors and the cap are public mutable statics shared by every caller.
 */
package com.belmevia.sdk.lib.util;

import com.belmevia.sdk.pub.common.SCResolution;

/**
 * Utility class to calculate maximal pixel limit for an image based on the
 * given resolution.
 */
public final class PixelLimit {
	public static float scaleFactorSmall = 0.00453125f;
	public static float scaleFactorMedium = 0.006666667f;
	public static float scaleFactorLarge = 0.010000001f;
	public static int maxPixels = 2048;

	public static int getMaxPixels(SCResolution res){
		return getMaxPixels(res, scaleFactorSmall);
	}
	
	public static int getMaxPixels(SCResolution res, float scale){
		return getMaxPixels(res.width, res.height, scale);
	}

	public static int getMaxPixels(int width, int height){
		return getMaxPixels(width, height, scaleFactorSmall);
	}

	private static int getMaxPixels(int width, int height, float scale) {
		// For 640x480 with scaleFactorSmall, 307200 * 0.00453125 = 1392, which is below the 2048
		// cap.
		int pixels = (int)(width * height * scale);
		int result = Math.min(maxPixels, pixels);
		return result;
	}


}
