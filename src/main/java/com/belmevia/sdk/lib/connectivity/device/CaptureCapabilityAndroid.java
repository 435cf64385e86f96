/*
 * Mutable record of a preview width, height and frame rate.
 */
package com.belmevia.sdk.lib.connectivity.device;

/**
 * One capture mode of a camera: preview size and the highest frame rate asked for.
 */
public class CaptureCapabilityAndroid {
	public int width;
	public int height;
	public int maxFPS;

	public CaptureCapabilityAndroid(int width, int height, int maxFPS) {
		this.width = width;
		this.height = height;
		this.maxFPS = maxFPS;
	}

	@Override
	public String toString() {
		// Example: 640x480 at 15 fps prints 640x480@15.
		return width + "x" + height + "@" + maxFPS;
	}
}
