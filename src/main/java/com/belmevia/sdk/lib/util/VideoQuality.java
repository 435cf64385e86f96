/*
 * Maps a static profile level, which starts at 1 until setProfileLevel changes it, to video
 * encoding parameters. Level 2 and above counts as high profile and can raise the bitrate, jitter
 * frames and resolution. Resolution also depends on the device model, extra-large screens and
 * ARMv7 support.
 */
package com.belmevia.sdk.lib.util;

import android.content.res.Configuration;
import android.os.Build;

import com.belmevia.lib.android.cpufeatures.NativeCpuFeatures;
import com.belmevia.sdk.pub.common.SCResolution;
import com.belmevia.sdk.pub.core.C2CallSdk;

public final class VideoQuality {

	private static int profileLevel=1;

	public static boolean isHighProfile(){
		return profileLevel>=2;
	}


	public static int getProfileLevel(){
		return profileLevel;
	}

	public static void setProfileLevel(int profile){
		profileLevel=profile;
	}

	public static int getScaleFactor(){
		// Levels up to 1 give 1 and higher levels give 2, whereas the bitrate scale below needs
		// level 4 or more.
		return (profileLevel>1?2:1);
	}

	public static int getBitrateScale() {
		return profileLevel>3?2:1;
	}

	public static int getBitrate(){
		return isHighProfile()?(64*0x258):(64*0x18c);
	}

	/**
	 * Pixel count a group call capture aims at: each stream is only shown in one tile of the
	 * grid, so 320x240 when high profile, otherwise 176x144.
	 */
	public static long getGroupCallPixelCount() {
		return isHighProfile() ? 320 * 240 : 176 * 144;
	}

	public static int getJitterFrames() {
		return isHighProfile()?20:8;
	}

	public static SCResolution getResolution() {
		// One device model, matched by its manufacturer and model strings, gets a fixed resolution
		// regardless of profile.
		if("samsung".equals(Build.MANUFACTURER) && "Galaxy Nexus".equals(Build.MODEL)) {
			return new SCResolution(0x140,0xf0);
		}
		else if(DeviceInfo.isScreenSizeAtLeast(C2CallSdk.instance().getContext(), Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
			return isHighProfile()?new SCResolution(0x280,0x1e0):new SCResolution(0xf0,0xa0);
		}
		else if(NativeCpuFeatures.instance().safeIsARMv7()) {
			return isHighProfile()?new SCResolution(0x1e0,400):new SCResolution(0xf0,0xa0);
		}
		else {
			return new SCResolution(0xf0, 0xa0);
		}
	}
	
	public static String getResolutionString() {
		SCResolution res = getResolution();
		return new StringBuilder(String.valueOf(res.width)).append("x").append(res.height).toString();
	}

	public static int getOptimizationMode() {
		// Returns 0 only when the profile is high and NEON is available; otherwise it returns 1.
		if(isHighProfile() && NativeCpuFeatures.instance().safeIsNEON()) {
			return 0;
		}
		
		return 1;
	}
}
