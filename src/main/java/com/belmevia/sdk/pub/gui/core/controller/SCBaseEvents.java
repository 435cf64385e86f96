/*
 * Hands out event ids from one static counter shared by all callers: the first call returns 1, the
 * next 2, and so on.
 */
package com.belmevia.sdk.pub.gui.core.controller;

public class SCBaseEvents {
	static private int __eventId = 1;
	static public int nextEventId() {
		return __eventId++;
	}
}
