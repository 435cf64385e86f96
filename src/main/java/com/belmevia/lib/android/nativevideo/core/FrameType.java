/*
 * Maps integer frame-type codes to constants, with None for unknown codes, and prints each as one
 * character: K for key frames, . for intermediate frames, x otherwise.
 */
package com.belmevia.lib.android.nativevideo.core;

public enum FrameType {
	None				(-1),
	KeyFrame			(0),
	IntermediateFrame	(1)
	;
	
	private int			_value;
	public int 			value() { return _value; }
	
	FrameType(int value) {
		_value = value;
	}
		
	public static FrameType create(int value) {
		
		// values() is cached lazily on the first call.
		if(_values == null) {
			_values = values();
		}
		
		for(FrameType type: _values) {
			if(value == type.value()) {
				return type;
			}
		}
		return None;
	}
	
	private static FrameType[] _values;
	
	@Override
	public String toString() {
		String retval;
		switch(this) {
			case KeyFrame:
				retval = "K";
				break;
			case IntermediateFrame:
				retval = ".";
				break;
			case None:
			default:
				retval = "x";
				break;
		}
		
		return retval;
	}
	
}
