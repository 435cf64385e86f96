/*
 * Maps integer video option codes for width, height and fps to constants; create() returns None
 * for any unknown code.
 */
package com.belmevia.lib.android.nativevideo.core;

public enum VideoIntOption {
	None		(0),
	Width		(1),
	Height		(2),
	Fps			(3),
	;
	
	private int			_value;
	public int 			value() { return _value; }

	VideoIntOption(int value) {
		_value = value;
	}


	public static VideoIntOption create(int value) {
		for(VideoIntOption item: values()) {
			if(value == item.value()) {
				return item;
			}
		}
		return None;
	}


}
