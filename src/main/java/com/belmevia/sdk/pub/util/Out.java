/*
 * Lets a method hand back a second result through a holder the caller passes in; methods write
 * through set so callers may pass null.
 */
package com.belmevia.sdk.pub.util;

/**
 * Holder for a value a method hands back to its caller besides the return value.
 */
public class Out<T> {
	public T value;

	public Out() {
	}

	public Out(T value) {
		this.value = value;
	}

	/**
	 * Sets the value when the holder is given; a null holder means the caller wants no result.
	 */
	public static <T> void set(Out<T> out, T value) {
		if(out != null) {
			out.value = value;
		}
	}
}
