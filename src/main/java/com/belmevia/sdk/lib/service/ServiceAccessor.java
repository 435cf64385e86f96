/*
 * Static shortcuts that fetch each data provider from the data providers of the service mediator
 * singleton, so callers need no mediator reference. Each call reads the current providers object
 * again.
 */
package com.belmevia.sdk.lib.service;

import com.belmevia.sdk.lib.call.CallState;
import com.belmevia.sdk.lib.callin.CallInInfo;
import com.belmevia.sdk.lib.cache.connectivity.ConnectivityStatusCache;
import com.belmevia.sdk.lib.credit.CreditHolder;
import com.belmevia.sdk.lib.groupcall.GroupCallDeduplicator;
import com.belmevia.sdk.lib.cache.profile.ProfileCache;
import com.belmevia.sdk.lib.state.BooleanHolder;

/**
 * Static access to the data providers of the service mediator.
 */
public final class ServiceAccessor {

	public static ProfileCache getDataHolder() {
		return C2CallServiceMediator.getInstance().getDataProviders().getProfileData();
	}

	public static CallState getSessionInfo() {
		return C2CallServiceMediator.getInstance().getDataProviders().getCallState();
	}

	public static CallInInfo getCallState() {
		return C2CallServiceMediator.getInstance().getDataProviders().getCallData();
	}

	public static CreditHolder getRepository() {
		return C2CallServiceMediator.getInstance().getDataProviders().getCreditData();
	}

	public static ConnectivityStatusCache getSettings() {
		return C2CallServiceMediator.getInstance().getDataProviders().getStatusData();
	}

	public static BooleanHolder getMediaCache() {
		return C2CallServiceMediator.getInstance().getDataProviders().getHost();
	}

	/**
	 * Only this accessor checks the providers object for null and then returns null; the other
	 * accessors call straight through it.
	 */
	public static GroupCallDeduplicator getContactCache() {
		return C2CallServiceMediator.getInstance().getDataProviders() == null ? null
				: C2CallServiceMediator.getInstance().getDataProviders().getServiceData();
	}
}
