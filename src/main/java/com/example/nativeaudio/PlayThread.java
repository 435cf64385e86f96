/*
 * Copies audio blocks through AudioJNI, read then written from one buffer, until the active flag
 * is cleared; a one-period sine table is built at class load.
 */
package com.example.nativeaudio;

import com.belmevia.lib.android.jni.AudioJNI;

public class PlayThread extends Thread {
	
	private boolean _isActive = false;
	private static final float[] __sineTable = new float[200];
	
	// one full sine period spread over the table
	static {
		for (int i = 0; i < __sineTable.length; i++){
			__sineTable[i] = (float)Math.sin(i / (double)__sineTable.length * Math.PI * 2);
		}
			
	}
	
	@Override
	public void run() {
		// Set on entry, so setActive(false) called before start is overridden.
		_isActive = true;
		
		short[] buf = new short[160];
		
		// loop recorded audio straight back to the output
		while(_isActive){
			AudioJNI.instance().readShorts(buf, buf.length);			
			AudioJNI.instance().writeShorts(buf, buf.length);
		}
	}

	public void setActive(boolean value){
		_isActive = value;
	}
	
}
