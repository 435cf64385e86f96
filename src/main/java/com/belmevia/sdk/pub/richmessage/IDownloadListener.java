/*
 * Callback contract a downloader uses to report, per download key, state changes with a file
 * location and percentage progress, each tagged with its download type.
 */
package com.belmevia.sdk.pub.richmessage;

import com.belmevia.sdk.pub.core.SCDownloadType;

public interface IDownloadListener {
	void onDownloadStatus(String key, String location, DownloadState state, SCDownloadType type, Object... customStatus);
	void onDownloadProgress(String key, int percentage, SCDownloadType type);
}
