/*
 * STAND-IN for Flurry's kind of ad (com.flurry.android.FlurryAdType).
 */
package com.flurry.android;

public enum FlurryAdType {
	BANNER,
	FULLSCREEN
}
