/*
 * A marker type: a Runnable that adds no members and is implemented by AudioCapture.
 */
package com.belmevia.sdk.lib.audio.capture;

public interface Capturable extends Runnable{

	
}
