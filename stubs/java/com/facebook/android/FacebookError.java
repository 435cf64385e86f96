/*
 * STAND-IN for the Facebook Android SDK's error (com.facebook.android.FacebookError): an error
 * answer of the Graph API, with its type and code.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String errorType;
	private final int errorCode;

	public FacebookError(String message) {
		this(message, null, 0);
	}

	public FacebookError(String message, String type, int code) {
		super(message);
		errorType = type;
		errorCode = code;
	}

	public String getErrorType() {
		return errorType;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
