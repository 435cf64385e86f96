/*
 * Plain result holder pairing an integer error code with a description text.
 */
package com.belmevia.sdk.pub.common;

public class SCResult {

	public int error;
	public String description;
}
