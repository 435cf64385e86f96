/*
 * Loads the chat overview list, with one row per conversation partner, from message events stored
 * in the local database. onCreateLoader puts four things into an observable board loader: a filter
 * that keeps only incoming and outgoing messages, the fixed column projection, a timevalue
 * ordering, and grouping by userid. When loading finishes, the first usable cursor creates the
 * overview adapter and attaches it to the list view. Later cursors are swapped into that same
 * adapter.
 */
package com.quanovan.android.neveralonemessenger;

import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.CursorAdapter;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemBaseController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemBaseViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescriptionMap;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.core.filter.IBaseFilter;
import com.belmevia.sdk.pub.gui.core.filter.SCBaseFilter;
import com.belmevia.sdk.pub.gui.core.loader.SCBoardLoader;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.gui.core.loaderhandler.SCBoardLoaderHandler;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

class ChatOverViewLoaderHandler extends SCBoardLoaderHandler{

    /**
     * Columns the loader selects for each row. The list is passed to SCBoardLoader in
     * onCreateLoader.
     */
    private static final String[] PROJECTION = {
            "_id",
            "type",
            "media_type",
            "contact",
            "userid",
            "timevalue",
            "duration",
            "missed",
            "status",
            "description",
            "extra_id",
            "media_id",
            "osender",
            "xcallerid",
            "line"
    };

    public ChatOverViewLoaderHandler(ILoaderHandlerContextProvider contextProvider,
    						 IListViewProvider listViewProvider,
    						 String userid,
    						 SCViewDescriptionMap itemDescriptions,
    						 IBoardListItemControllerFactory itemControllerFactory) {
        super(contextProvider, listViewProvider, userid, itemDescriptions, itemControllerFactory);
    }

    /**
     * Ignores userid, textFilter and filterMask. The returned filter only adds a type condition to
     * the where clause it is given.
     */
    @Override
    protected IBaseFilter<SCBoardEventData, String> onCreateFilter(String userid, String textFilter, int filterMask) {

        return new SCBaseFilter<SCBoardEventData, String>() {
            @Override
            public Where<SCBoardEventData, String> filter(Dao<SCBoardEventData, String> dao, Where<SCBoardEventData, String> filter) throws SQLException {
                // only chat messages, incoming and outgoing
                return filter.in("type", "MessageOut","MessageIn");
            }
        };
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The filter is rebuilt from the current user id, query and mask each time a loader is
        // created.
        IBaseFilter<SCBoardEventData, String> filter = onCreateFilter(getFilterUserid(), getFilterQuery(), getFilterMask());
        Dao<SCBoardEventData, String> dao = DatabaseHelper.getObservableDao(getContext(), SCBoardEventData.class);
        SCBoardLoader loader = new SCBoardLoader(getContext(), dao, ChatOverViewLoaderHandler.PROJECTION);

        // Orders by timevalue with the ascending flag set to false.
        loader.addOrderBy("timevalue", false);
        loader.setFilter(filter);
        // one row per conversation partner
        loader.setGroupBy("userid");

        return loader;
    }

    @Override
    protected void onMessagesLoadFinished(Cursor cursor) {
        // A null or closed cursor is ignored, and the list keeps its current contents.
        if (cursor != null && !cursor.isClosed()) {
            CursorAdapter cursorAdapter = getListAdapter();
            // The adapter is created only once, on the first usable cursor, and set on the list
            // view. After that, swapCursor replaces the data without rebuilding the adapter.
            if (cursorAdapter == null) {
                cursorAdapter = onCreateAapder(cursor, _itemControllerFactory, _viewDescriptions);
                cursorAdapter.swapCursor(cursor);
                _listViewProvider.getListView().setAdapter(cursorAdapter);
            }else {
                cursorAdapter.swapCursor(cursor);
            }
        }
    }

    /**
     * Builds the overview adapter with the shared decorator map and flags 0. The caller swaps the
     * cursor in again after creation.
     */
    @Override
    protected SCBaseControllerCursorAdapter<SCBoardEventData, IBoardListItemBaseController<? extends IBoardListItemBaseViewHolder>, IBoardListItemControllerFactory, IDecorator<IBoardListItemBaseController<?>>> onCreateAapder(
            Cursor cursor, IBoardListItemControllerFactory controllFactory, SCViewDescriptionMap viewDescription) {
        SCBaseControllerCursorAdapter<SCBoardEventData, IBoardListItemBaseController<? extends IBoardListItemBaseViewHolder>, IBoardListItemControllerFactory, IDecorator<IBoardListItemBaseController<?>>> a = new ChatOverviewCursorAdapter(
                getContext(), cursor, controllFactory, viewDescription, ChatOverviewCursorAdapter.DECORATOR_MAP,
                0);
        return a;
    }

}
