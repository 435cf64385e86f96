/*
 * Holds a width and height, with value equality and a rough size ordering that VideoQuality uses
 * to pick resolutions.
 */
package com.belmevia.lib.video;

public class VideoRes {
	public VideoRes(int width, int height) {
		super();
		this.width = width;
		this.height = height;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	
	public boolean equals(Object obj) {
		boolean out = false;
		
		if(obj != null) {
			if(obj instanceof VideoRes) {
				VideoRes compareObj = (VideoRes) obj;
				out = compareObj.getWidth() == getWidth() && compareObj.getHeight() == getHeight(); 
			}
			else {
				out = super.equals(obj);
			}
		}
		
		return out;
	}
	
	/**
	 * Returns 0 for equal sizes, and -1 or 1 when both dimensions are smaller or both larger.
	 * Mixed shapes fall back to width plus height, with ties ranking 1, so 640x480 and 480x640
	 * each compare as 1 against the other.
	 */
	public int compare(VideoRes v) {
		int out = -1;
		
		if(v.width == width && v.height == height) {
			out = 0;
		}
		else if(width < v.width && height < v.height) {
			out = -1;
		}
		else if(width > v.width && height > v.height) {
			out = 1;
		}
		else {
			if(width + height >= v.width + v.height) {
				out = 1;
			}
			else {
				out = -1;
			}
		}

		return out;
	}
	
	protected int width;
	protected int height;
}
