/*
 * Converts a numeric string to a video support level by matching the stored value; for example, 1
 * gives FullSupported, while empty, non-numeric or unmatched input such as 5 gives None.
 */
package com.belmevia.sdk.lib.video2;

import com.belmevia.sdk.lib.util.StringUtils;

public enum VideoSupportLevel {
	None(-1),
	Unsupported(0),
	FullSupported(1), 		
	Untested(2);

	private int value = -1;

	private VideoSupportLevel(int value){
		this.value = value;
	}

	public static VideoSupportLevel fromString(final String stringVal){
		if(StringUtils.isEmpty(stringVal))
			return VideoSupportLevel.None;
		
		try{
			int v = Integer.parseInt(stringVal);
			for(VideoSupportLevel level : values())
				if(level.value == v)
					return level;
		} catch(Exception e){
			e.printStackTrace();
		}

		return VideoSupportLevel.None;

	}
}
