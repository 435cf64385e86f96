/*
 * Computes, for video data rate and frame rate in both directions, the ratio of what one side sent
 * to what the other side received, taken from a local and a remote VStat. Each ratio passes
 * through handleNAN, so it ends up finite and at most 1. update blends the new ratios into the
 * stored ones by exponential smoothing, except on the first call where all four stored ratios are
 * already non-zero. On that call they are overwritten with the fresh values and warm-up ends.
 */
package com.belmevia.sdk.pub.video;

import com.belmevia.lib.xml.VStat;

public class VStatRatio {

	public float localToRemoteDatarate;
	public float remoteToLocalDatarate;
	
	public float localToRemoteFps;
	public float remoteToLocalFps;
	
	
	/**
	 * Stays true until the first update call that finds all four stored ratios non-zero.
	 */
	private boolean _isWarmingUp	= true;

	private void handleWarmUp() {
		if(!_isWarmingUp) {
		}
	}

	// NaN and infinite values become 0, the result is capped at 1
	private float handleNAN(float r) {
		// NaN fails r == r, and infinity gives r - r as NaN; both become 0. For example, 0/0 and
		// 5/0 yield 0, 3/2 is capped to 1, and negative values pass through unchanged.
		boolean isNan = r != r ||  (r == r && r - r != 0);
		if(isNan || r != r)
			r = 0.0f;

		return r > 1.0f ? 1.0f : r;
	}
	
	private static float updateValue(float oldValue, float newValue, float smoothFactor) {
		// With old 0.8, new 0.4 and factor 0.92, the result is 0.736 + 0.032 = 0.768.
		return (smoothFactor * oldValue) + ((1.0f - smoothFactor) * newValue);
	}
	
	public VStatRatio() {
		
	}
	
	public VStatRatio(VStat localStat, VStat remoteStat) {

		// The float cast makes this a floating-point division, so a zero received value produces
		// NaN or infinity, which handleNAN then turns into 0.
		localToRemoteDatarate = handleNAN((float) localStat.getVDRSent() / remoteStat.getVDRRecv());
		remoteToLocalDatarate = handleNAN((float) remoteStat.getVDRSent() / localStat.getVDRRecv());
		
		localToRemoteFps = handleNAN((float) localStat.getFPSSent() / remoteStat.getFPSRecv());
		remoteToLocalFps = handleNAN((float) remoteStat.getFPSSent() / localStat.getFPSRecv());

	}
	
	public VStatRatio update(VStat localStat, VStat remoteStat) {
		// The default factor keeps 92% of the previous ratio and takes 8% from the new sample.
		return update(localStat, remoteStat, 0.92f);
	}
	
	public VStatRatio update(VStat localStat, VStat remoteStat, float smoothFactor) {
		float newLocalToRemoteDatarate 	= handleNAN((float) localStat.getVDRSent() / remoteStat.getVDRRecv());
		float newRemoteToLocalDatarate 	= handleNAN((float) remoteStat.getVDRSent() / localStat.getVDRRecv());
		
		float newLocalToRemoteFps 		= handleNAN((float) localStat.getFPSSent() / remoteStat.getFPSRecv());
		float newRemoteToLocalFps 		= handleNAN((float) remoteStat.getFPSSent() / localStat.getFPSRecv());

		// The condition checks the stored ratios, so while any of them is still 0 the new values
		// are only blended in through the smoothing branch.
		if(_isWarmingUp && localToRemoteDatarate != 0.0f && remoteToLocalDatarate != 0.0f && localToRemoteFps != 0.0f && remoteToLocalFps != 0.0f) {
			_isWarmingUp 		= false;
			
			localToRemoteDatarate 	= handleNAN((float) localStat.getVDRSent() / remoteStat.getVDRRecv());
			remoteToLocalDatarate 	= handleNAN((float) remoteStat.getVDRSent() / localStat.getVDRRecv());
			
			localToRemoteFps 		= handleNAN((float) localStat.getFPSSent() / remoteStat.getFPSRecv());
			remoteToLocalFps 		= handleNAN((float) remoteStat.getFPSSent() / localStat.getFPSRecv());
			
		} else {
			localToRemoteDatarate 	= updateValue(localToRemoteDatarate, newLocalToRemoteDatarate, smoothFactor);
			remoteToLocalDatarate 	= updateValue(remoteToLocalDatarate, newRemoteToLocalDatarate, smoothFactor);
			
			localToRemoteFps 		= updateValue(localToRemoteFps, newLocalToRemoteFps, smoothFactor);
			remoteToLocalFps 		= updateValue(remoteToLocalFps, newRemoteToLocalFps, smoothFactor);			
		}
		
		return this;
	}
}
