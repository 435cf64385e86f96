/*
 * Wraps the user's SCProfile in a UserProfile event with source APP; a null profile is stored and
 * returned unchanged.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.common.SCProfile;

/**
 * The user's own profile as loaded from the API; may be null.
 */
public final class UserProfileEvent extends SCEvent {

	private final SCProfile profile;

	public UserProfileEvent(SCProfile profile) {
		super(C2CallEventType.UserProfile, SCEventSource.APP);
		this.profile = profile;
	}

	public final SCProfile getProfile() {
		return profile;
	}
}
