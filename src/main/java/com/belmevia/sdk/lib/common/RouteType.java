/*
 * Three plain route kinds whose ordinals follow declaration order.
 */
package com.belmevia.sdk.lib.common;

public enum RouteType {
	None, Relay, Peer
}
