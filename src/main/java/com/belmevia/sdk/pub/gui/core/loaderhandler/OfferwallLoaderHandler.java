/*
 * Implements the cursor loader handler contract with callbacks that each throw
 * UnsupportedOperationException, so onCreate, onDestroy and every LoaderManager callback fail as
 * soon as they are called; restart alone returns without doing anything.
 */
package com.belmevia.sdk.pub.gui.core.loaderhandler;

import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

import com.belmevia.sdk.pub.gui.core.controller.ILoaderhandler;

public class OfferwallLoaderHandler implements ILoaderhandler<Cursor>
{

	@Override
	public void onCreate() {
		throw new UnsupportedOperationException("Not implemented yet!");
		
	}

	@Override
	public void onDestroy() {
		throw new UnsupportedOperationException("Not implemented yet!");
		
	}

	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
		throw new UnsupportedOperationException("Not implemented yet!");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		throw new UnsupportedOperationException("Not implemented yet!");
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		throw new UnsupportedOperationException("Not implemented yet!");
	}

	/**
	 * Does nothing, so a restart request on this handler has no effect and raises no error.
	 */
	@Override
	public void restart() {

	}

}
