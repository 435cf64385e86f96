/*
 * Mutable width/height pair with public fields that callers read and write directly. Equality and
 * hash both use exactly the two fields, so an instance used as a hash key must not change while
 * stored.
 */
package com.belmevia.sdk.pub.util;

public class Dimension {

	public Dimension() {
		super();
	}
	
	public Dimension(int width, int height){
		this.width = width;
		this.height = height;
	}

	public int width;
	public int height;

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + height;
		result = prime * result + width;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The getClass comparison means a subclass instance never equals a plain Dimension, even
		// with the same size.
		if (getClass() != obj.getClass()) {
			return false;
		}
		Dimension other = (Dimension) obj;
		if (height != other.height) {
			return false;
		}
		if (width != other.width) {
			return false;
		}
		return true;
	}

}
