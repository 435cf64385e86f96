/*
 * Pairs a group call stream info with a screen rectangle, comparing regions by value.
 */
package com.belmevia.sdk.pub.common;

import android.graphics.Rect;

import com.belmevia.sdk.lib.common.GroupCallStreamInfo;

public class SCVideoCallRegion {
	public GroupCallStreamInfo info;
	public Rect rect;
	
	@Override
	public boolean equals(Object o) {
		boolean res = false;
		
		// Only same-class objects with non-null, equal info and non-null rectangles of identical
		// edges are equal.
		if (o.getClass() == this.getClass()){
			SCVideoCallRegion right = (SCVideoCallRegion)o;
			if (info != null && right.info != null && info.equals(right.info)){
				res = equalsRect(right.rect);
			}
		}
		
		return res;
	}

	@Override
	public int hashCode() {
		// Mixes the info hash with the four edges by multiplying by 31, matching the fields equals
		// compares.
		int h = info != null ? info.hashCode() : 0;
		if (rect != null) {
			h = 31 * h + rect.left;
			h = 31 * h + rect.top;
			h = 31 * h + rect.right;
			h = 31 * h + rect.bottom;
		}
		return h;
	}

	
	private boolean equalsRect(Rect rhs){
		return rect != null && rhs != null 
								&& rect.left == rhs.left
								&& rect.right == rhs.right 
								&& rect.top == rhs.top
								&& rect.bottom == rhs.bottom;
	}
	
}
