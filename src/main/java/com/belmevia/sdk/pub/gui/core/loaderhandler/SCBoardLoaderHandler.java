/*
 * Binds stored board events to a list view through the Android loader framework. onCreateLoader
 * builds an SCBoardLoader over the board-event DAO, but only for the inherited loader id, using
 * the inherited filter user id, query, mask and limit. When a load finishes,
 * onMessagesLoadFinished hands the cursor to the list view's existing CursorAdapter, or creates
 * and attaches an adapter on the first load. A null or closed cursor calls restart() instead, and
 * onLoaderReset detaches the cursor from the adapter.
 */
package com.belmevia.sdk.pub.gui.core.loaderhandler;

import android.app.Activity;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.CursorAdapter;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescriptionMap;
import com.belmevia.sdk.pub.gui.core.loader.SCBoardLoader;
import com.belmevia.sdk.pub.util.IListViewProvider;

public class SCBoardLoaderHandler extends SCBaseBoardLoaderHandler<Cursor>  {

	public static interface Mediator {
		Activity getLoaderActivity();
	}

	//---------------------------------------------------------------------------------------------
	//Constructor(s)
	//---------------------------------------------------------------------------------------------

	/**
	 * Creates a new instance.
	 * @param contextProvider, the provider for the current context.
	 * @param listViewProvider the view to get a instance to the list view.
	 * @param filterUserid, the filter parameter. Empty string for not filtering.
	 * @param viewsConfig, the configuration of views not to show.
	 * @param itemControllerFactory, the factory for the list item controllers.
	 */
	public SCBoardLoaderHandler(ILoaderHandlerContextProvider contextProvider, IListViewProvider listViewProvider, String filterUserid,
								SCViewDescriptionMap viewsConfig,
								IBoardListItemControllerFactory itemControllerFactory) {
		super(contextProvider, listViewProvider, filterUserid, viewsConfig, itemControllerFactory);
	}

	//---------------------------------------------------------------------------------------------
	//Implement interface android.app.LoaderManager.LoaderCallbacks
	//---------------------------------------------------------------------------------------------

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Ln.d("fc_tmp",
			 "SCBoardLoaderHandler.onCreateLoader() - %d / fliterUserid: %s, this: %s, limit: %d",
			 id,
			 _filterUserid,
			 this,
			 _limit);
		SCBoardLoader loader = null;
		// Any other id falls through and returns null, so this handler creates only its own
		// loader.
		if(id == _loaderId) {
			// Query, mask and limit are read once here, so the loader keeps these values even if
			// the setters change them later.
			String query = StringUtils.nullToEmpty(_filterQuery);
			int filterMask = _filterMask;
			long limit = _limit;

			ObservableDao<SCBoardEventData, String> dao = DatabaseHelper.getObservableDao(getContext(), SCBoardEventData.class);

			// Ordering, reversal and the filter are all set on the new loader before it is
			// returned to the LoaderManager, which then runs it.
			loader = new SCBoardLoader(getContext(), dao, PROJECTION);
			loader.setLimit(limit);
			loader.addOrderBy("timevalue", true);
			loader.setReverse(true);
			loader.setFilter(onCreateFilter(_filterUserid, query, filterMask));
		}
		else {
			Ln.d("fc_tmp", "SCBoardLoaderHandler.onCreateLoader()  - unhandled loader id: %d", id);
		}

		return loader;
	}

	/**
	 * Swapping in null makes the adapter let go of the cursor the LoaderManager is about to
	 * release, so the list no longer reads from it.
	 */
	@Override
	public synchronized void onLoaderReset(Loader<Cursor> loader) {
		CursorAdapter adapter = getListAdapter();
		if(adapter != null) {
			adapter.swapCursor(null);
		}
	}

	//---------------------------------------------------------------------------------------------
	//Override base class SCBaseBoardLoaderHandler
	//---------------------------------------------------------------------------------------------

	@Override
	protected void onMessagesLoadFinished(Cursor cursor) {
		Ln.d("fc_tmp", "SCBoardLoaderHandler.onMessagesLoadFinished()");
		// The adapter cannot read a closed cursor, so only an open one is bound.
		if(cursor != null && !cursor.isClosed()) {
			CursorAdapter adapter = getListAdapter();
			// The first load has no adapter on the list yet; later loads find it through
			// getListAdapter, which reads it back from the ListView.
			if(adapter == null) {
				Ln.d("fc_tmp", "SCBoardLoaderHandler.onMessagesLoadFinished() - create new Adapter...");
				adapter = onCreateAapder(cursor, _itemControllerFactory, _viewDescriptions);
				adapter.swapCursor(cursor);
				// This assumes the provider already returns a ListView; a null list view here
				// throws.
				_listViewProvider.getListView().setAdapter(adapter);
				Ln.d("fc_tmp", "SCBoardLoaderHandler.onMessagesLoadFinished() - create new Adapter... - done - items: %d", _listViewProvider.getListView().getCount());
			}
			else {
				Ln.d("fc_tmp", "SCBoardLoaderHandler.onMessagesLoadFinished() - swapping cursor...");
				adapter.swapCursor(cursor);
				Ln.d("fc_tmp", "SCBoardLoaderHandler.onMessagesLoadFinished() - swapping cursor... - done");
			}
		}
		else {
			Ln.d("fc_tmp", "SCBoardLoaderHandler.onMessagesLoadFinished() - cursor is closed -> ignore this");
			// Rather than showing nothing, a fresh load is requested.
			restart();
		}
	}

}
