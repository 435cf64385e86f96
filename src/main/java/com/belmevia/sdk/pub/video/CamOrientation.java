/*
 * Holds a camera's rotation value and whether it faces the front, printed by toString.
 */
package com.belmevia.sdk.pub.video;

public class CamOrientation implements Cloneable {
	public int rotation;
	public boolean isFrontFacing;
	
	@Override
	public String toString() {
		return "CamOrientation [rotation=" + rotation + ", isFrontFacing="
				+ isFrontFacing + "]";
	}
	
	
}
