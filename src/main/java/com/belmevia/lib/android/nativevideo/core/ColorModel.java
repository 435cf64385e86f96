/*
 * Maps integer color-model codes to constants; create() searches a cached values() array and
 * returns None for any unknown code.
 */
package com.belmevia.lib.android.nativevideo.core;

public enum ColorModel {
	None	(0),
	RGB		(1),
	BGR		(2),
	YV12	(3),
	;
	
	private int			_value;
	public int 			value() { return _value; }
	
	ColorModel(int value) {
		_value = value;
	}
		
	public static ColorModel create(int value) {
		for(ColorModel type: __staticValues) {
			if(value == type.value()) {
				return type;
			}
		}
		return None;
	}
	private static final ColorModel[] __staticValues = values();
}
