/*
 * Contract for objects exposing an image reference in large or small form, plus its modification
 * time.
 */
package com.belmevia.sdk.pub.db.core;

public interface ImageOwner
{
	String getImage(boolean large);
	long getImageModTime();
}
