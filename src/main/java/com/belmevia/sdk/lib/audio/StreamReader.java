/*
 * Source of audio that capture loops poll; a negative read() means end of stream.
 */
package com.belmevia.sdk.lib.audio;

public interface StreamReader {
	int read();
}
