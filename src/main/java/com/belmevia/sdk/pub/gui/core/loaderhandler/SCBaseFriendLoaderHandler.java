package com.belmevia.sdk.pub.gui.core.loaderhandler;

import android.content.Context;
import android.content.Loader;
import android.os.Handler;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.filter.IBaseFilter;
import com.belmevia.sdk.pub.gui.core.filter.SCFriendFilterFactory;
import com.belmevia.sdk.pub.gui.core.loader.SCLoaderDataChangeObserver;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemControllerFactory;
import com.belmevia.sdk.pub.util.IListViewProvider;

/**
 * The base class to implement loading of friend data. I.e. the friends of a user.
 * (contrary to SCBaseGroupDetailLoaderHandler that load the members of a group).
 * 
 * This is an abstract class that delegates most of the loading work to its attached {@link Loader}.
 *
 * @param <L> the type of {@link Loader} the implementing class can process.
 */
public abstract class SCBaseFriendLoaderHandler<L> extends SCBaseLoaderHandler implements IFriendLoaderHandler<L> {
	
	//---------------------------------------------------------------------------------------------
	//private members
	//---------------------------------------------------------------------------------------------
	private final IListViewProvider _listViewProvider;
	private final IFriendListItemControllerFactory _itemControllerFactory;
	private final SCViewDescription _viewDescription;
	private final int _loaderId;
	private ObservableDao<SCFriendData, String>    _friendDao;
	/**
	 * Created on the constructing thread, so posted restarts run on that thread's looper; the
	 * handler is also passed to the data change observer.
	 */
	private final Handler    _handler = new Handler();
	private final SCLoaderDataChangeObserver _friendObserver;
	private ILoaderHandlerContextProvider 	 _contextProvider;
	private String _filterQuery;
	private int _filterMask;

	/**
	 * Creates a new instance.
	 * @param contextProvider, the provider for the current context.
	 * @param listViewProvider, the provider for the ListView which items are populated with the received database data.
	 * @param itemControllerFactory, the instance to get a new ItemController from that processes
	 * the data of the associated Cursor object.
	 * @param viewDescription, the {@link SCViewDescription} that describes which view parts of the associated
	 * View are visible.
	 * @param loaderId, the id of the loader handled by this instance.
	 */
	public SCBaseFriendLoaderHandler(ILoaderHandlerContextProvider contextProvider, IListViewProvider listViewProvider, IFriendListItemControllerFactory itemControllerFactory, SCViewDescription viewDescription, int loaderId) {
		Ln.d("fc_tmp", "SCBaseFriendLoaderHandler() - contextProvider: %s", contextProvider);
		_contextProvider = contextProvider;
		_itemControllerFactory = itemControllerFactory;
		_listViewProvider = listViewProvider;
		_viewDescription = viewDescription;
		_loaderId = loaderId;
		// The observer is built with the loader context as it is at construction time; a provider
		// that has no context yet gives it null.
		_friendObserver = new SCLoaderDataChangeObserver(getLoaderActivity(), this, loaderId, _handler);

	}
	
	protected ILoaderHandlerContext getLoaderActivity() {
		return _contextProvider != null ? _contextProvider.getLoaderActivity() : null;
	}
	
	protected Context getContext() {
		ILoaderHandlerContext activity = getLoaderActivity();
		return activity != null ? activity.getLoaderContext() : null;
	}
	
	/**
	 * Created lazily and then kept, so the context seen on the first call decides the DAO used for
	 * the lifetime of this handler.
	 */
	private ObservableDao<SCFriendData, String> getFriendDao() {
		if(_friendDao == null) {
			_friendDao = DatabaseHelper.getObservableDao(getContext(), SCFriendData.class);
		}
		return _friendDao;
	}
	
	public int getLoaderId() {
		return _loaderId;
	}

	@Override
	public String getFilterQuery() {
		return _filterQuery;
	}
	
	@Override
	public int getFilterMask() {
		return _filterMask;
	}
	
	@Override
	public void setFilterMask(int filterMask)  {
		_filterMask = filterMask;
	}
	
	@Override
	public void setFilterQuery(String filterQuery) {
		_filterQuery = filterQuery;
	}

	/*
	 * @see com.belmevia.sdk.pub.gui.core.controller.ILoaderhandler#onCreate()
	 */
	@Override
	public void onCreate() {
		Ln.d("fc_tmp", "SCBaseFriendLoaderHandler.onCreate() - %s", this);
		// The observer is registered before the loader starts, so a change that arrives while the
		// first load runs still reaches this handler.
		getFriendDao().addObserver(_friendObserver);
		SCBaseFriendLoaderHandler.initLoaderHandler(this, getLoaderActivity(), _loaderId);
	}

	/*
	 * @see com.belmevia.sdk.pub.gui.core.controller.ILoaderhandler#onDestroy()
	 */
	@Override
	public void onDestroy() {
		Ln.d("fc_tmp", "SCBaseFriendLoaderHandler.onDestroy() - %s", this);
		// Unregistering must happen before the context provider is cleared below; onDestroy needs
		// a live loader context, since getLoaderActivity() is dereferenced without a null check.
		getFriendDao().deleteObserver(_friendObserver);
		getLoaderActivity().getLoaderManager().destroyLoader(_loaderId);
		// After this, getLoaderActivity() returns null, so restart() and any runnable still queued
		// return early instead of touching a destroyed loader manager.
		_contextProvider = null;
	}

	/*
	 * @see com.belmevia.sdk.pub.gui.core.controller.ILoaderhandler#restart()
	 */
	@Override
	public synchronized void restart() {
		Ln.d("fc_tmp", "SCBaseFriendLoaderHandler.restart() - %s / %s / %s", this, getLoaderActivity(), getLoaderActivity() != null ? getLoaderActivity().getLoaderManager() : null) ;
	
		// This check is repeated inside the runnable because the context can go away between
		// posting and running.
		if(getLoaderActivity() == null || getLoaderActivity().getLoaderManager() == null) {
			//the loader context is gone, nothing to restart
			return;
		}

		// The restart is posted rather than run directly, so callers on other threads (restart is
		// synchronized) hand the loader manager work to the handler's thread.
		_handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					if(getLoaderActivity() == null || getLoaderActivity().getLoaderManager() == null) {
						//the loader context is gone, nothing to restart
						return;
					}
					
					Loader loader = getLoaderActivity().getLoaderManager().getLoader(_loaderId);
					// A load still in progress is cancelled first, so its result does not arrive
					// after the restarted load.
					if(loader != null && loader.isStarted()) {
						SCBaseFriendLoaderHandler.this.cancelLoad(loader);						
					}
					Ln.d("fc_tmp", "SCBaseFriendLoaderHandler.restart() - loader id: %s:", _loaderId);
					
					// restartLoader alone may not start loading; forceLoad makes it fetch at once.
					getLoaderActivity().getLoaderManager().restartLoader(_loaderId, null, SCBaseFriendLoaderHandler.this).forceLoad();
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
			
		});
	}

	//---------------------------------------------------------------------------------------------
	// Implement interface android.app.LoaderManager.LoaderCallbacks
	//---------------------------------------------------------------------------------------------
	
	@Override
	public void onLoadFinished(final Loader<L> loader, L cursor) {
		// A null result is logged and dropped; the list keeps whatever it showed before.
		if(cursor == null) {
			Ln.e("fc_db", "* * * Error - SCBaseFriendLoaderHandler.onLoadFinished() - cursor is null!");
			return;
		}
		
		Ln.d("fc_db", "SCBaseFriendLoaderHandler.onLoadFinished() - loader id: %d", loader.getId());
		// Results from a loader with another id are ignored, since the same callbacks can be
		// shared by several loaders.
		if(loader.getId() == getLoaderId()) {
			try {
				onContactsLoadFinished(cursor, getItemControllerFactory());
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		Ln.d("fc_db", "SCBaseFriendLoaderHandler.onLoadFinished() - done.");		
	}
	
	/*
	 * Creates the filter for the loaded friends, using the current filter mask.
	 */
	protected IBaseFilter<SCFriendData, String> onCreateFilter(String userid, int filterMask) {
		return SCFriendFilterFactory.create(userid, _filterMask);
	}

	protected ILoaderHandlerContextProvider getContextProvider() {
		return _contextProvider;
	}

	protected IFriendListItemControllerFactory getItemControllerFactory() {
		return _itemControllerFactory;
	}

	protected SCViewDescription getItemViewDescription() {
		return _viewDescription;
	}

	protected IListViewProvider getListViewProvider() {
		return _listViewProvider;
	}

	//---------------------------------------------------------------------------------------------
	//Abstract Methods
	//---------------------------------------------------------------------------------------------

	/**
	 * Implement this method to provide the loaded data to the {@link ListView} provided by the hosting
	 * activity.
	 * @param cursor, the cursor with the loaded data.
	 * @param itemControllerFactory, the instance of IFriendListItemControllerFactory that provides
	 * a new IFriendListItemController that processes the loaded data.
	 */
	protected abstract void onContactsLoadFinished(L cursor, IFriendListItemControllerFactory itemControllerFactory);

}
