/*
 * Carries one video frame: its pixel data as a ByteBuffer, a FrameInfo description, an orientation
 * and a stream ssrc. Both constructors leave nativeContext null and ssrc at its default of zero.
 */
package com.belmevia.sdk.pub.video;

import com.belmevia.lib.android.nativertp.core.NativeRtpContext;
import com.belmevia.lib.android.nativevideo.core.FrameInfo;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class FrameData{
	public NativeRtpContext nativeContext;
	public ByteBuffer data;
	public FrameInfo info;
	public int orientation;
	public long ssrc;
	
	/**
	 * The given buffer is stored as is and rewound so that readers start at position zero; null
	 * data stays null.
	 */
	public FrameData(ByteBuffer buffer, FrameInfo info, int orientation){
		nativeContext = null;
		this.data = buffer;
		this.info = info;
		this.orientation = orientation;
		
		if(data  != null)
			((Buffer) data).rewind();
	}
	
	public FrameData(byte[] data, FrameInfo info, int orientation){
		nativeContext = null;
		// ByteBuffer.wrap shares the array, so later writes to the array show up in the frame.
		this.data = data == null ? null : ByteBuffer.wrap(data);
		this.info = info;
		this.orientation = orientation;
		if(this.data != null)
			((Buffer) this.data).rewind();
	}

	@Override
	public String toString(){
		String infoStr = null;
		
		if(info != null){
			// Formats the info as width x height @ size in bytes, or as "null" when info is
			// absent.
			infoStr = info.getWidth() + "x" + info.getHeight() + "@" + info.getSizeInBytes();
		}
		else{
			infoStr = "null";
		}
		
		return "FrameData [ssrc=" + ssrc + ", orientation="  + orientation +", info=" + infoStr+ ", data=" + data + "]";
	}
}
