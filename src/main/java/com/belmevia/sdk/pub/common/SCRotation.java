/*
 * Quarter-turn rotations numbered 0 to 3, plus None at -1, with stepping wrapping modulo 4.
 */
package com.belmevia.sdk.pub.common;

public enum SCRotation {
	None(-1),
	Rotation_0(0),
	Rotation_90(1),
	Rotation_180(2),
	Rotation_270(3);
	
	private int _value;
	
	public static SCRotation create(int value){
		
		switch(value){
		case 0: return Rotation_0;
		case 1: return Rotation_90; 
		case 2: return Rotation_180;
		case 3: return Rotation_270;
		}
		return None;
	}

	public final int value() {
		return _value;
	}
	
	public final boolean isPortrait(){
		return this == Rotation_0 || this == Rotation_180;
	}

	private SCRotation(int value){
		_value = value;
	}
	
	public final SCRotation rotate(int steps){
		// A negative sum gives a negative remainder, which create maps to None.
		return create(((_value + steps) % 4));
	}
	
	public final SCRotation clockwise(){
		return create(((_value + 1) % 4));
	}

	public final SCRotation counterClockwise(){
		// Adds 3 instead of subtracting 1 so the remainder stays non-negative: Rotation_0 gives 3,
		// Rotation_270.
		return create(((_value + 4 -1) % 4));
	}

	
}
