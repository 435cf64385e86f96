/*
 * Callbacks that receive an SCConnectivityStatus, one for a refresh and one for a change.
 */
package com.belmevia.sdk.pub.core;

import com.belmevia.sdk.pub.common.SCConnectivityStatus;

public interface IConnectivityListener {
	void onConnectivityRefresh(SCConnectivityStatus status);
	void onConnectivityChanged(SCConnectivityStatus status);
}
