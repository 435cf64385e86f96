/*
 * Loader callbacks for a list, extended with create, destroy and restart hooks.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.app.LoaderManager;

public interface ILoaderhandler<T> extends LoaderManager.LoaderCallbacks<T> {
	void onCreate();
	void onDestroy();
	void restart();
}
