/*
 * Three connectivity states: None, Online and Offline.
 */
package com.belmevia.sdk.pub.common;

public enum SCConnectivityStatus {
	None,
	Online,
	Offline
}
