/*
 * STAND-IN for the Facebook SDK's profile of the signed-in user (com.facebook.Profile). There is
 * no Facebook sign-in here, so there is never a current profile.
 */
package com.facebook;

import android.net.Uri;

public final class Profile {

	private static Profile currentProfile = null;

	private final String id;
	private final String firstName;
	private final String lastName;

	/**
	 * Takes only id and first and last name; the SDK's constructor also takes a middle name, full
	 * name and link URI.
	 */
	public Profile(String id, String firstName, String lastName) {
		this.id = id;
		this.firstName = firstName;
		this.lastName = lastName;
	}

	/**
	 * The signed-in user's profile, or null when nobody is signed in.
	 */
	public static Profile getCurrentProfile() {
		return currentProfile;
	}

	public String getId() {
		return id;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public Uri getProfilePictureUri(int width, int height) {
		return Uri.parse("https://graph.facebook.com/" + id + "/picture?width=" + width + "&height=" + height);
	}
}
