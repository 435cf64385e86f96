/*
 * Origin tag stored in every SCEvent, set once in its constructor.
 */
package com.belmevia.sdk.pub.c2callclient.events;

/**
 * Where an event came from: the app itself, the SIP layer, the HTTP API or a push service.
 */
public enum SCEventSource {
	UNSPECIFIED,
	APP,
	SIP,
	API,
	GCM,
	ADM
}
