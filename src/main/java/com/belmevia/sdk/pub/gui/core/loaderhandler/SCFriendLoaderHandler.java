/*
 * Shows friend rows from the database in a list view through loader callbacks. onCreateLoader
 * builds an SCFriendLoader for this handler's own loader id, sorted and filtered by the current
 * query and mask. onContactsLoadFinished either builds a new cursor adapter and attaches it to the
 * provider's list, or swaps the new cursor into the adapter already there. onLoaderReset detaches
 * the cursor. The adapter currently set on the list view is the only shared state, read each time
 * through getListAdapter.
 */
package com.belmevia.sdk.pub.gui.core.loaderhandler;

import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.db.adapter.SCFriendCursorAdapter;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.core.loader.SCFriendLoader;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemController;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemControllerFactory;
import com.belmevia.sdk.pub.util.IListViewProvider;

public class SCFriendLoaderHandler extends SCBaseFriendLoaderHandler<Cursor> {

	/**
	 * The loaderId handed to the base is the one id onCreateLoader answers; any other id gets a
	 * null loader.
	 */
	public SCFriendLoaderHandler(ILoaderHandlerContextProvider host,
			IListViewProvider listViewProvider, IFriendListItemControllerFactory itemControllerFactory,
			SCViewDescription itemViewDefinition, int loaderId) {
		super(host, listViewProvider, itemControllerFactory, itemViewDefinition, loaderId);
		Ln.d("fc_tmp", "FriendLoaderHandler() - contextProvider: %s", host);
	}

    /**
     * Starts with a null cursor and flags 0, so the adapter holds no data until swapCursor is
     * called; the item controller factory and view description come from the base handler.
     */
    protected SCBaseControllerCursorAdapter<SCFriendData, IFriendListItemController, IFriendListItemControllerFactory, IDecorator<IFriendListItemController>> onCreateAapder() {

        final SCFriendCursorAdapter result =
                new SCFriendCursorAdapter(getContext(), null, R.layout.sc_friend_listitem,
                        getItemControllerFactory(), getItemViewDescription(), 0);

        return result;
    }

	/**
	 * Synchronized on the handler instance, so two deliveries cannot both find a null adapter and
	 * each build and attach their own.
	 */
	@Override
	protected synchronized void onContactsLoadFinished(Cursor data, IFriendListItemControllerFactory itemControllerFactory) {
		Ln.d("fc_tmp", "FriendLoaderHandler.onContactsLoadFinished() - listViewProvider: %s", getListViewProvider());
		boolean isClosed = data == null ? true : data.isClosed();
		Ln.d("fc_tmp", "FriendLoaderHandler.onContactsLoadFinished() - cursor: %s, isClosed: %b", data, isClosed);
		
		// A closed cursor cannot be bound, so the loader is restarted to get a fresh one and
		// nothing in the list changes.
		if(data.isClosed()){
			Ln.d("fc_tmp", "FriendLoaderHandler.onContactsLoadFinished() - the cursor is already closed -> ignore this!");
			restart();
			return;
		}
		else if(getContextProvider() == null || getContextProvider().getLoaderActivity().getLoaderContext() == null) {
		    return;
		}
		// Whether an adapter exists is decided by the list view itself, not by a field, so a list
		// whose adapter was removed gets a new one here.
		CursorAdapter adapter = getListAdapter();
		if(adapter == null){
			Ln.d("fc_tmp", "FriendLoaderHandler.onContactsLoadFinished() - current Adapter is null...");
			
			if(getContextProvider() == null){
				//Should never happen!
				
				Ln.e("fc_error", "* * * Error: FriendLoaderHandler.onContactsLoadFinished() - Mediator is null!");
				return;
			}
			
			Ln.d("fc_tmp", "FriendLoaderHandler.onContactsLoadFinished() - create new adapter...");
			adapter = this.onCreateAapder();
			
			Ln.d("fc_tmp", "FriendLoaderHandler.onContactsLoadFinished() - swapping cursor...");
			// The cursor is swapped in before the adapter is attached, so the list has rows as
			// soon as it sees the adapter.
			adapter.swapCursor(data);
			Ln.d("fc_tmp", "FriendLoaderHandler.onContactsLoadFinished() - swapping cursor... - done");
			
			
			getListViewProvider().getListView().setAdapter(adapter);
			Ln.d("fc_tmp", "FriendLoaderHandler.onContactsLoadFinished() - new adpapter successfully set.");
		}
		else {
			Ln.d("fc_tmp", "FriendLoaderHandler.onContactsLoadFinished() - current Adapter is already set...");
			Ln.d("fc_tmp", "FriendLoaderHandler.onContactsLoadFinished() - swapping current cursor...");
			// Reusing the attached adapter keeps the list's view recycling; only its data is
			// replaced.
			adapter.swapCursor(data);
			Ln.d("fc_tmp", "FriendLoaderHandler.onContactsLoadFinished() - swapping current cursor... - done");			
		}		
		Ln.d("fc_tmp", "FriendLoaderHandler.onContactsLoadFinished() - done.");
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		Ln.d("fc_db", "FriendLoaderHandler.onLoaderReset()");
		// Clearing the cursor stops the adapter from reading a cursor the loader is about to let
		// go of.
		final CursorAdapter adapter = getListAdapter();
		if(adapter != null){
			adapter.swapCursor(null);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		SCFriendLoader loader = null;

		Ln.d("fc_db", "FriendLoaderHandler.onCreateLoader() - %d", id);
		if (id == getLoaderId()) {
			// A null filter query is turned into an empty string before the filter is built.
			final String filter = StringUtils.nullToEmpty(getFilterQuery()); 
			final ObservableDao dao = DatabaseHelper.getObservableDao(getContext(),
					SCFriendData.class);

			loader = new SCFriendLoader(getContext(), dao,
						SCFriendData.PROJECTION_ALL);
			loader.addOrderBy("dipslay_name", true);
			loader.setFilter(onCreateFilter(filter, getFilterMask()));
		}
		return loader;
	}
	
	/**
	 * Returns null when there is no provider, no list view or no adapter; the cast expects the
	 * list's adapter to be a CursorAdapter and throws ClassCastException otherwise.
	 */
	protected CursorAdapter getListAdapter(){
		final IListViewProvider viewProvider = getListViewProvider();
		final ListView lv = viewProvider != null ? viewProvider.getListView() : null; 	 
		return (CursorAdapter) (lv == null ? null : lv.getAdapter());		
	}


}
