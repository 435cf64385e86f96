/*
 * Builds an ordered table of quality steps, each holding a resolution index, a frame rate and a
 * keyframe value, and answers step-up, step-down and lookup queries over that table. Entries are
 * sorted by resolution index, then by frame rate from 8 to 20, so an entry's position is
 * resolution index × 13 + (fps − 8). maxResolutionIndex caps how far nextQualityIndex may climb,
 * and setMaxResolutionIndex keeps maxQualityIndex and qualityIndex inside that cap.
 */
package com.belmevia.lib.video;

import com.telnevex.logger.SipLogger;

import java.util.LinkedList;

public class VideoQuality {
	public VideoQuality(VideoRes[] resolutions) {
		for(VideoRes res : resolutions) {
			videoResolutions.add(res);
		}
		
		maxResolutionIndex = videoResolutions.size() - 1;
		
		for(int resIdx = 0; resIdx < videoResolutions.size(); ++resIdx) {
			// Gives 13 entries per resolution, with the keyframe value set to three times the
			// frame rate, e.g. 10 fps gives 30.
			for(int fps = 8; fps <= 20; ++fps) {
				qualityParameterIndex.add(new VideoParameters(resIdx, fps, (3 * fps)));
			}
		}

		// Both start at the last entry; with 3 resolutions that is index 38 (resolution 2 at 20
		// fps). An empty resolution list leaves both at -1.
		qualityIndex = maxQualityIndex = qualityParameterIndex.size() - 1;
	}
	
	/**
	 * Linear search returning the table position, or -1 when no entry matches; (1, 10) gives 1 ×
	 * 13 + 2 = 15.
	 */
	public int qualityIndexForParameters(int targetRes, int targetFPS) {		
		int out = -1;
		
		int i = 0;
		for(VideoParameters vp : qualityParameterIndex) {
			if(vp.getPreferredResolutionIndex() == targetRes
			&& vp.getPreferredFPS() == targetFPS
			) {
				out = i;
				SipLogger.debug("qualityIndexForParameters(" + targetRes + ", " + targetFPS + ") = " + out);
				break;
			}
			++i;
		}

		return out;
	}
	
	/**
	 * Steps forward to the first entry at least 2 fps above the current rate or at a higher
	 * resolution, and stops at entries beyond maxResolutionIndex. When no such entry exists, the
	 * current index comes back unchanged. From 0 (8 fps) it moves to 2 (10 fps). From 12 (20 fps)
	 * it moves to 13, the next resolution at 8 fps, unless that resolution is over the cap.
	 */
	public int nextQualityIndex(int currentIndex) {
		
		VideoParameters currentParameters = qualityParameterIndex.get(currentIndex);
		final int currentFPS = currentParameters.getPreferredFPS();
		final int currentRes = currentParameters.getPreferredResolutionIndex();
		
		
		int nextIndex;
		for(nextIndex = currentIndex + 1; nextIndex < qualityParameterIndex.size(); ++nextIndex) {
			VideoParameters next = qualityParameterIndex.get(nextIndex);
			if(next.getPreferredResolutionIndex() > maxResolutionIndex) {
				break;
			}
			
			int framesDiff = next.getPreferredFPS() - currentFPS;
			int resDiff = (next.getPreferredResolutionIndex() - currentRes);
			
			if(framesDiff >= 2 || resDiff >= 1) {
				currentIndex = nextIndex;
				break;
			}
		}
		
		return currentIndex;
	}
	
	public VideoRes videoResolutionForIndex(int resolutionIndex) {
		return videoResolutions.get(resolutionIndex);
	}
	
	public VideoParameters nextVideoQualityForIndex(int currentIndex) {
		
		final int nextIdx = nextQualityIndex(currentIndex);
		return qualityParameterIndex.get(nextIdx);
	}
	
	/**
	 * Returns the highest-fps entry of the next lower resolution, or null at resolution 0; from
	 * resolution 2 that is resolution 1 at 20 fps, position 25.
	 */
	public VideoParameters lowerVideoQualityForResolutionIndex(int currentResolutionIndex) {
		if(currentResolutionIndex == 0) {
			return null;
		}
		final int nextIndex = currentResolutionIndex - 1;
		
		VideoParameters out = null;
		for(int i = qualityParameterIndex.size() - 1; i >= 0; --i) {
			VideoParameters vp = qualityParameterIndex.get(i);
			if(vp.getPreferredResolutionIndex() == nextIndex) {
				out = vp;
				break;
			}
		}
		
		return out;
	}
	
	/**
	 * Returns the lowest-fps entry of the next higher resolution, or null past maxResolutionIndex;
	 * from resolution 0 that is position 13.
	 */
	public VideoParameters higherVideoQualityForResolutionIndex(int currentResolutionIndex) {
		final int nextIndex = currentResolutionIndex + 1;
		if(nextIndex > maxResolutionIndex) {
			return null;
		}
		
		VideoParameters out = null;
		for(int i = 0; i < qualityParameterIndex.size(); ++i) {
			VideoParameters vp = qualityParameterIndex.get(i);
			if(vp.getPreferredResolutionIndex() == nextIndex) {
				out = vp;
				break;
			}
		}

		return out;
	}

	/**
	 * Returns the position of the 8 fps entry for the resolution; an unknown resolution also
	 * yields 0, the same answer as resolution 0.
	 */
	public int minimumQualityIndexForResolutionIndex(int currentResolutionIndex) {
		int out = 0;
		
		for(int i = 0; i < qualityParameterIndex.size(); ++i) {
			VideoParameters vp = qualityParameterIndex.get(i);
			if(vp.getPreferredResolutionIndex() == currentResolutionIndex) {
				out = i;
				break;
			}
		}
		
		return out;
	}
	
	public VideoParameters videoQualityForIndex(int currentIndex) {
		return qualityParameterIndex.get(currentIndex);
	}
	
	protected int maxResolutionIndex;
	public int getMaxResolutionIndex() {
		return maxResolutionIndex;
	}
	
	/**
	 * Scans from the end and returns the last entry that compare ranks at or below res, or 0 if
	 * none does. With 320x240, 640x480, 1280x720 and res 800x600, 1280x720 ranks above, so 640x480
	 * at index 1 is chosen.
	 */
	public int indexForResolution(VideoRes res) {
		int i;
		for(i = videoResolutions.size() - 1; i >= 0; --i) {
			VideoRes tmp = videoResolutions.get(i);
			if(tmp.compare(res) <= 0) {
				break;
			}
		}
		
		return i < 0 ? 0 : i;
	}
	
	public void setMaxResolution(VideoRes res) {
		int idx = indexForResolution(res);
		VideoRes tmp = videoResolutions.get(idx);
		SipLogger.debug("Setting maxResolution : " + tmp.width + "x" + tmp.height);

		setMaxResolutionIndex(idx);
	}

	/**
	 * Out-of-range indexes are ignored. Otherwise maxQualityIndex moves to the highest-fps entry
	 * of that resolution, e.g. 25 for resolution 1, and qualityIndex is lowered to it if it was
	 * above.
	 */
	public void setMaxResolutionIndex(int maxResolutionIndex) {
		if(maxResolutionIndex < 0 || maxResolutionIndex >= videoResolutions.size()) {
			return;
		}

		this.maxResolutionIndex = maxResolutionIndex;

		for(int i = qualityParameterIndex.size() - 1; i >= 0; --i) {
			VideoParameters vp = qualityParameterIndex.get(i);
			if(vp.getPreferredResolutionIndex() == maxResolutionIndex) {
				SipLogger.debug("Setting MaxQualityIndex to : " + i + " / " + qualityParameterIndex.size());
				maxQualityIndex = i;
				break;
			}
		}
		
		if(qualityIndex > maxQualityIndex) {
			qualityIndex = maxQualityIndex;
		}

	}

	public int getMaxQualityIndex() {
		return maxQualityIndex;
	}

	/**
	 * A non-static inner class, so every instance belongs to an enclosing VideoQuality.
	 */
	public class VideoParameters {
		public VideoParameters(int preferredResolutionIndex, int preferredFPS, int preferredKeyframes) {
			this.preferredResolutionIndex = preferredResolutionIndex;
			this.preferredFPS = preferredFPS;
			this.preferredKeyframes = preferredKeyframes;
		}

		public int getPreferredResolutionIndex() {
			return preferredResolutionIndex;
		}

		public void setPreferredResolutionIndex(int preferredResolutionIndex) {
			this.preferredResolutionIndex = preferredResolutionIndex;
		}

		public int getPreferredFPS() {
			return preferredFPS;
		}

		public void setPreferredFPS(int preferredFPS) {
			this.preferredFPS = preferredFPS;
		}

		public int getPreferredKeyframes() {
			return preferredKeyframes;
		}

		public void setPreferredKeyframes(int preferredKeyframes) {
			this.preferredKeyframes = preferredKeyframes;
		}

		protected int preferredResolutionIndex;
		protected int preferredFPS;
		protected int preferredKeyframes;
	}

	/**
	 * Builds a parameter set without adding it to the table, so the index lookups never see it.
	 */
	public VideoParameters createParameters(int res, int fps, int kf) {
		return new VideoParameters(res, fps, kf);
	}
	
	protected int qualityIndex;
	protected int maxQualityIndex;
	protected LinkedList<VideoRes> videoResolutions = new LinkedList<VideoRes>();
	protected LinkedList<VideoParameters> qualityParameterIndex = new LinkedList<VideoQuality.VideoParameters>();
}
