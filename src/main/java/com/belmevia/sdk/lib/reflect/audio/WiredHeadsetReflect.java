/*
 * Asks an AudioManager whether a wired headset is plugged in, through a reflected isWiredHeadsetOn
 * method resolved at class load.
 */
package com.belmevia.sdk.lib.reflect.audio;

import android.media.AudioManager;

import com.belmevia.sdk.lib.reflect.base.ReflectionBase;

import java.lang.reflect.Method;

public final class WiredHeadsetReflect extends ReflectionBase{

	private static Method isWiredHeadsetOnMethod = null;

	
	static {
		isWiredHeadsetOnMethod = findMethod(AudioManager.class, "isWiredHeadsetOn");
	}

	public static boolean isWiredHeadsetOn(AudioManager manager) {
		// Yields false when the method is missing, the call fails, or it returns null.
		return invokeBooleanMethod(isWiredHeadsetOnMethod, manager);
	}

}
