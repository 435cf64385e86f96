/*
 * Integer status codes for rich-message operations: zero means no error, failures are negative,
 * and the clock-skew code stands apart at -100.
 */
package com.belmevia.sdk.pub.core.error;

public class RichMessageError 
{
	public static final int NONE = 0;
	public static final int UNKNOWN = -1;
	public static final int CREATING_REQUEST_FAILED = -2;
	public static final int FILE_NOT_FOUND = -3;
	public static final int FILE_NOT_UPLOADED = -4;
	public static final int AWS_NOT_AVAILABLE = -5;
	
	public static final int TIME_TOO_SKEWED = -100;
}
