/*
 * Converts in both directions between Surface rotation constants and the angles 0, 90, 180 and 270
 * degrees.
 */
package com.belmevia.sdk.lib.util;

import android.view.Surface;

public final class OrientationUtil {
	private static Object lock = new Object();
	private static boolean initialized = false;


	public static int rotationToDegrees(int rotation) {
		int degrees = 0;
		// Any rotation value outside the four constants gives 0 degrees.
		switch(rotation){
		case Surface.ROTATION_0: degrees = 0; break;
		case Surface.ROTATION_90: degrees = 90; break;
		case Surface.ROTATION_180: degrees = 180; break; 
		case Surface.ROTATION_270: degrees = 270; break;
		}
		return degrees;
	}


	public static int degreesToRotation(int degrees) {
		int rotation = 0;
		// Any other angle, such as 45 or -90, gives ROTATION_0.
		switch(degrees){
		case 0: rotation = Surface.ROTATION_0; break;
		case 90: rotation = Surface.ROTATION_90; break;
		case 180: rotation = Surface.ROTATION_180; break;
		case 270: rotation = Surface.ROTATION_270; break;
		}
		return rotation;		
	}

}
