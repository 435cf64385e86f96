/*
 * Reads and switches audio output through AudioManager: turns the speakerphone on or off, toggles
 * it, and checks whether a wired headset or Bluetooth A2DP output is active.
 */
package com.belmevia.sdk.lib.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.belmevia.sdk.lib.reflect.audio.WiredHeadsetReflect;

public final class SpeakerUtils {
	/**
	 * Switches the speakerphone on or off.
	 */
	public static void setSpeakerphoneOn2(Context context, boolean on) {
		final AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		am.setSpeakerphoneOn(on);
   	}
    
	/**
	 * Tells whether the speakerphone is on.
	 */	
	public static boolean isSpeakerphoneOn2(Context context) {
		final AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return am.isSpeakerphoneOn();
	}
    
	/**
	 * Toggles the speakerphone and returns the new state.
	 */	
	public static boolean toggleSpeakerphone(Context context) {
		// The read and the write are two separate calls, so a change made elsewhere between them
		// is overwritten.
		boolean on = !isSpeakerphoneOn2(context);
		setSpeakerphoneOn2(context, on);
		return on;
	}
	
	/**
	 * Returns true when a wired headset or A2DP output is on. If a call throws, the value computed
	 * so far is returned, which is false if the first call failed.
	 */
	public static boolean isSpeakerOrBluetoothActive(Context context) {
		boolean res = false;
		try {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if(Build.VERSION.SDK_INT < 5) {
				// 8 is the headset route
				res = (audioManager.getRouting(audioManager.getMode()) & 8) == 8;
			}
			else {
				res = WiredHeadsetReflect.isWiredHeadsetOn(audioManager);			
			}
			res = res || audioManager.isBluetoothA2dpOn();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return res;
	}
	
}
