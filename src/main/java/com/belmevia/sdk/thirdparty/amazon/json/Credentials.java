/*
 * Carries the three credential strings Gson fills from JSON; the getters only return them, and
 * toString hides the secret parts.
 */
package com.belmevia.sdk.thirdparty.amazon.json;

/**
 * Temporary S3 credentials from the login answer's AWSToken, decrypted and parsed by Gson in
 * AwsExtra: {"accessKey":"...","secretKey":"...","securityToken":"..."}.
 */
public final class Credentials {
	private String accessKey;
	private String secretKey;
	private String securityToken;

	public final String getAccessKey() {
		return accessKey;
	}

	public final String getSecretkey() {
		return secretKey;
	}

	public final String getSecurityToken() {
		return securityToken;
	}

	/**
	 * Logged by AwsExtra, so only the key id is shown.
	 */
	@Override
	public String toString() {
		// A null secret prints as "null" and any other value as "***", so a log shows only whether
		// it is present.
		return "Credentials{accessKey=" + accessKey + ", secretKey=" + (secretKey == null ? "null" : "***")
				+ ", securityToken=" + (securityToken == null ? "null" : "***") + "}";
	}
}
