/*
 * Endless stream of zero bytes that turns to end of stream (-1) once closed, while available
 * always claims 10000000 bytes.
 */
package com.telnevex.sip.audio.streams;

import java.io.IOException;
import java.io.InputStream;

public class SilenceInputStream extends InputStream {
	
	protected boolean open = true;

	@Override
	public int read() throws IOException {
		return open ? 0 : -1; 
	}

	@Override
	public int available() throws IOException {
		return 10000000;
	}

	@Override
	public void close() throws IOException {
		open = false;
		super.close();
	}
}
