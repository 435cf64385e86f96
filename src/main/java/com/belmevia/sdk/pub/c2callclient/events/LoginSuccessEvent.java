/*
 * Builds a LoginSuccess event with source APP from the account's email and password; getEmail
 * returns the email as given.
 */
package com.belmevia.sdk.pub.c2callclient.events;

/**
 * The login with the given account succeeded.
 */
public final class LoginSuccessEvent extends SCEvent {

	private final String email;
	private final String password;

	public LoginSuccessEvent(String email, String password) {
		super(C2CallEventType.LoginSuccess, SCEventSource.APP);
		this.email = email;
		this.password = password;
	}

	public final String getEmail() {
		return email;
	}
}
