/*
 * Drives a board event list through Android's LoaderManager. onCreate subscribes a change observer
 * to the board DAO and initialises the loader, and each DAO change or explicit call ends in
 * restart, which posts a cancel-then-restart-and-force-load of the loader with the current id to
 * the handler. onLoadFinished copies the loader's unlimited count before passing the data to the
 * subclass. Filter settings, limit and user id sit in plain fields whose setters start no reload;
 * restart must follow. onDestroy unsubscribes, destroys the loader and drops the controller, so it
 * has to be the last call.
 */
package com.belmevia.sdk.pub.gui.core.loaderhandler;

import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Handler;
import android.widget.CursorAdapter;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.connectivity.HandlerObserver;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.gui.boardlistitem.adapter.SCBoardCursorAdapter;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemBaseController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemBaseViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescriptionMap;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.core.filter.IBaseFilter;
import com.belmevia.sdk.pub.gui.core.filter.SCBoardFilterFactory;
import com.belmevia.sdk.pub.gui.core.loader.SCBoardLoader;
import com.belmevia.sdk.pub.util.IListViewProvider;

import java.util.Observable;

public abstract class SCBaseBoardLoaderHandler<L>  extends SCBaseLoaderHandler implements  IBoardLoaderHandler<L> {
    /*******************************
     * Members
     *******************************/
    protected static final String[] PROJECTION = new String[] { "_id",
            "type", "media_type", "contact",
            "userid", "timevalue", "duration",
            "missed", "status", "description",
            "extra_id", "media_id", "osender",
            "xcallerid", "line" };


    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds this handler; restart posts its work here and the data-change observer is given it as
     * well.
     */
    protected final Handler _handler = new Handler();

    /**
     * Added to the board DAO in onCreate and removed in onDestroy; each update it receives calls
     * restart.
     */
    private final DataChangeObserver _boardObserver = new DataChangeObserver();
    /**
     * Default row cap of 25; incLimit adds to it, e.g. 25 plus incLimit(25) gives 50, and changing
     * it starts no reload on its own.
     */
    protected int _limit = 25;
    /**
     * Total row count ignoring the limit, copied from the loader on each finished load; stays 0
     * until the first load completes.
     */
    protected long _noLimitResultCount = 0;
    protected String _filterQuery;
    protected int _filterMask;
    protected String _filterUserid;
    /**
     * Default id 6; set it before onCreate, because the same id is used to initialise, look up,
     * restart and destroy the loader.
     */
    protected int _loaderId = 6;

    private ObservableDao<SCBoardEventData, String> _boardDao;
    protected final SCViewDescriptionMap _viewDescriptions;
    protected final IBoardListItemControllerFactory _itemControllerFactory;
    protected final IListViewProvider _listViewProvider;
    /**
     * Set to null by onDestroy, after which getLoaderActivity and getContext return null and
     * restart posts nothing.
     */
    protected ILoaderHandlerContextProvider _controller;

    /*******************************
     * Construction / Initialization
     *******************************/
    public SCBaseBoardLoaderHandler(ILoaderHandlerContextProvider controller, IListViewProvider listViewProvider, String userId,
            SCViewDescriptionMap viewDescriptions, IBoardListItemControllerFactory itemFactory) {
        super();
        _controller = controller;
        _filterUserid = userId;
        _listViewProvider = listViewProvider;
        _viewDescriptions = viewDescriptions;
        _itemControllerFactory = itemFactory;
    }

    /**
     * @return the _itemControllerFactory
     */
    public IBoardListItemControllerFactory getItemControllerFactory() {
        return _itemControllerFactory;
    }
    /*******************************
     * Getter / Setter
     *******************************/
    public SCViewDescriptionMap getViewDescriptions() {
        return _viewDescriptions;
    }

    protected ILoaderHandlerContext getLoaderActivity() {
        return _controller != null ? _controller.getLoaderActivity() : null;
    }

    protected Context getContext() {
        ILoaderHandlerContext activity = getLoaderActivity();
        return activity != null ? activity.getLoaderContext() : null;
    }

    private ObservableDao<SCBoardEventData, String> getBoardDao() {
        // Only the first call goes to the database helper; later calls reuse the cached DAO, so
        // the observer is added to and removed from the same instance.
        if (_boardDao == null)
            _boardDao = DatabaseHelper.getObservableDao(getContext(), SCBoardEventData.class);
        return _boardDao;
    }

    public void setLoaderId(int loaderId) {
        _loaderId = loaderId;
    }

    public void setFilterQuery(String query) {
        _filterQuery = query;
    }

    public void setFilterMask(int mask) {
        _filterMask = mask;
    }

    public void setFilterUserId(String userId) {
        _filterUserid = userId;
    }

    public void setLimit(int limit) {
        _limit = limit;
    }

    public int getLimit() {
        return _limit;
    }

    public void incLimit(int value) {
        _limit += value;
    }

    /*******************************
     * Implementation
     *******************************/

    @Override
    public synchronized void restart() {
        // Same as restart(false, null): the current user filter stays as it is.
        restart(false, null);
    }

    @Override
    public synchronized void restart(boolean updateUserId, String userId) {
        Ln.d("fc_tmp", "SCBoardLoaderHandler.restart() - %b / %s - limit: %d", updateUserId, userId, _limit);

        // The user id is replaced only when asked, so updateUserId true with a null userId sets
        // the user filter to null.
        if (updateUserId)
            _filterUserid = userId;

        // Checked here and again inside the posted job, because onDestroy may drop the controller
        // between posting and running.
        if (getLoaderActivity() != null && getLoaderActivity().getLoaderManager() != null) {
            // Deferring to the handler means callers on any thread, including the DAO observer,
            // restart the loader on the handler's thread.
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getLoaderActivity() != null && getLoaderActivity().getLoaderManager() != null) {
                            Loader<Cursor> cursorLoader = getLoaderActivity().getLoaderManager().getLoader(_loaderId);
                            // A started loader is cancelled before it is replaced, so its pending
                            // load is not delivered after the restart.
                            if (cursorLoader != null && cursorLoader.isStarted())
                                cancelLoad(cursorLoader);

                            // restartLoader replaces the loader under this id using this handler's
                            // callbacks, and forceLoad starts the new query right away.
                            getLoaderActivity().getLoaderManager().restartLoader(_loaderId, null,
                                    SCBaseBoardLoaderHandler.this).forceLoad();
                        }
                    } catch (Exception e) {
                        // Errors are only printed; nothing is retried.
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Reads through the controller without a null check, so call it only between construction and
     * onDestroy.
     */
    public Context getLoaderContext() {
        return _controller.getLoaderActivity().getLoaderContext();
    }

    @Override
    public long getNoLimitResultCount() {
        return _noLimitResultCount;
    }
    /*******************************
     * Inherited Getter / Setter
     *******************************/

    @Override
    public String getFilterUserid() {
        return _filterUserid;
    }

    @Override
    public String getFilterQuery() {
        return _filterQuery;
    }

    @Override
    public int getFilterMask() {
        return _filterMask;
    }

    /*******************************
     * Inherited implementor methods
     *******************************/

    @Override
    public void onCreate() {
        // Subscribes before initialising, so DAO changes from here on lead to restart; the loader
        // id must already be final at this point.
        getBoardDao().addObserver(_boardObserver);
        initLoaderHandler(this, getLoaderActivity(), _loaderId);
    }

    @Override
    public void onDestroy() {
        // Tears down in reverse order: unsubscribe, then log and destroy the loader under the same
        // id, then drop the controller, which must still be set here.
        getBoardDao().deleteObserver(_boardObserver);
        Ln.d("fc_tmp", "SCBoardLoaderHandler.onDestroy() - loader: %s", _controller.getLoaderActivity()
                .getLoaderManager().getLoader(_loaderId));
        _controller.getLoaderActivity().getLoaderManager().destroyLoader(_loaderId);
        _controller = null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onLoadFinished(Loader<L> loader, L data) {
        Ln.d("fc_tmp", "SCBoardLoaderHandler.onLoadFinished() - loader id: %d", loader.getId());
        // Only the loader with this handler's id is processed, and the cast expects it to be an
        // SCBoardLoader.
        if (loader.getId() == _loaderId) {
            SCBoardLoader l = (SCBoardLoader) loader;
            // Copied before the subclass sees the data, so getNoLimitResultCount is current inside
            // onMessagesLoadFinished; the loader computes this count only in reverse mode and
            // otherwise it stays 0.
            _noLimitResultCount = l.getCachedCount();
            onMessagesLoadFinished(data);
        }

    }

    /*******************************
     * Protected
     *******************************/
    protected IBaseFilter<SCBoardEventData, String> onCreateFilter(String di, String query, int mask) {
        // Builds the filter from the stored user id together with the given query and mask.
        return SCBoardFilterFactory.create(_filterUserid, query, mask);
    }

    protected CursorAdapter getListAdapter() {
        // Returns null when no list view provider was given; otherwise expects the list's adapter
        // to be a CursorAdapter.
        return _listViewProvider == null ? null : (CursorAdapter) _listViewProvider.getListView().getAdapter();
    }

    protected SCBaseControllerCursorAdapter<SCBoardEventData, IBoardListItemBaseController<? extends IBoardListItemBaseViewHolder>, IBoardListItemControllerFactory, IDecorator<IBoardListItemBaseController<?>>> onCreateAapder(
            Cursor cursor, IBoardListItemControllerFactory factory, SCViewDescriptionMap viewDescriptions) {
        // Reads the context through the controller, so this requires onDestroy not to have run;
        // the default decorator map and flags 0 are passed.
        return new SCBoardCursorAdapter(_controller.getLoaderActivity().getLoaderContext(), cursor, factory,
                viewDescriptions, SCBoardCursorAdapter.DEFAULT_DECORATOR_MAP, 0);
    }

    /*******************************
     * Abstract
     *******************************/
    protected abstract void onMessagesLoadFinished(L cursor);

    /**
     * Calls restart on each DAO update; errors are printed and caught here, so they do not reach
     * whatever sent the notification.
     */
    protected class DataChangeObserver extends HandlerObserver {
        public DataChangeObserver() {
            // Field initialisers run in order, so _handler is already set when _boardObserver is
            // created and this constructor runs.
            super(_handler);
        }

        @Override
        protected void onUpdate(Observable observable, Object data) {
            Ln.d("fc_tmp", "SCBoardLoaderHandler.onChange()");
            try {
            	restart();
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
    }


}
