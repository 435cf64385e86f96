/*
 * A single shared sorted set of keys: the download subject adds a key when a media download starts
 * and removes it when that download finishes.
 */
package com.belmevia.sdk.pub.richmessage;

import java.util.TreeSet;

public class PendingDownloadCache extends TreeSet<String> {
	private static final long serialVersionUID = 1L;
	
	private PendingDownloadCache() {}
	
	private static PendingDownloadCache __instance = new PendingDownloadCache();
	public static PendingDownloadCache instance() {
		return __instance;
	}
	
}
