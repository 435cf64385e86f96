/*
 * STAND-IN for Flurry's AppCloud request methods (com.flurry.android.HttpMethods).
 */
package com.flurry.android;

public final class HttpMethods {
	public static final String METHOD_POST = "POST";

	private HttpMethods() {
	}
}
