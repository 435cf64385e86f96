/*
 * Enumerates scale modes with integer codes. create maps a code back to a mode and falls back to
 * None, and next cycles through the three modes other than None.
 */
package com.belmevia.sdk.pub.video;

public enum ScaleMethod {

	None(-1),
	Original(0),
	FillRatio(1),
	FillScreen(2);
	
	
	private int _value;
	
	public static ScaleMethod getDefault() {
		return Original;
	}
	
	public static ScaleMethod create(int value) {
		for(ScaleMethod m : values()) {
			if(m._value == value)
				return m;
		}
		return None;
	}
	
	private ScaleMethod(int value) {
		_value = value;
	}
	
	public final int value() {
		return _value;
	}
	
	public final ScaleMethod next() {
		// With four values the modulus is 3, so FillScreen (2) wraps to Original (0) and None (-1)
		// moves to Original.
		return create((_value + 1) % (values().length - 1)); //DO NOT count "none" mode.
	}
}
