/*
 * Plain holder pairing a user name with its password, both public mutable fields with no checks.
 */
package com.belmevia.sdk.pub.common;

/**
 * A user name (email or number) with its password.
 */
public class SCCredentials {
	public String username;
	public String password;

	public SCCredentials() {
	}

	public SCCredentials(String username, String password) {
		this.username = username;
		this.password = password;
	}
}
