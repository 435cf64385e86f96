package com.belmevia.sdk.pub.gui.core.loaderhandler;

import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Handler;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.connectivity.HandlerObserver;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.common.SCListModus;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.groupmembers.adapter.SCGroupMemberCursorAdapter;
import com.belmevia.sdk.pub.gui.groupmembers.controller.IGroupMemberListItemController;
import com.belmevia.sdk.pub.gui.groupmembers.controller.IGroupMemberListItemControllerFactory;
import com.belmevia.sdk.pub.gui.selectfriendlist.adapter.SCSelectFriendCursorAdapter;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.ISelectFriendListItemController;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.ISelectFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.SCSelectFriendListItemControllerFactory;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.belmevia.sdk.pub.util.SCSelectionManager;
import com.belmevia.sdk.pub.util.StringPair;

import java.util.Observable;

/**
 * The base class to implement loading of group members. I.e. the members of a group
 * (contrary to SCBaseFriendLoaderHandler  which load friend of a user).
 * 
 * This is an abstract class that delegates most of the loading work to its attached {@link Loader}.
 *
 * @param <L> the type of {@link Loader} the implementing class can process.
 */
public abstract class SCBaseGroupDetailLoaderHandler<L> extends SCBaseLoaderHandler implements
		IGroupDetailLoaderHandler<L> {
	
	//---------------------------------------------------------------------------------------------
	//private members
	//---------------------------------------------------------------------------------------------
	private final IListViewProvider _listViewProvider;
    private final IGroupMemberListItemControllerFactory _itemControllerFactory;
    private final SCViewDescription          		 	_viewDescription;
    private ILoaderHandlerContextProvider 			 	_contextProvider;
	private ObservableDao<SCFriendData, String> 	 	_friendDao;
	private final Handler    							_handler = new Handler();
	/**
	 * Built in the field initializer, so it captures the handler declared just above; field order
	 * matters here.
	 */
	private final DataChangeObserver 					_friendObserver = new DataChangeObserver(_handler);
	private SCListModus									_modus = SCListModus.Normal;
	/**
	 * Starts out equal to the initial modus, Normal.
	 */
	private SCListModus									_lastModus = _modus;
	private SCFriendGroup								_group;

	/**
	 * Creates a new instance.
	 * @param group, the group whose members are loaded.
	 * @param contextProvider, the provider for the current context.
	 * @param listViewProvider, the provider for the ListView which items are populated with the received database data.
     * @param itemControllerFactory, the instance to get a new ItemController from that processes
     * the data of the associated Cursor object.
     * @param viewDescription, the {@link SCViewDescription} that describes which view parts of the associated
     * View are visible.
	 */
	public SCBaseGroupDetailLoaderHandler(SCFriendGroup group, ILoaderHandlerContextProvider contextProvider, IListViewProvider listViewProvider, IGroupMemberListItemControllerFactory itemControllerFactory, SCViewDescription viewDescription) {
		Ln.d("fc_tmp", "SCBaseGroupDetailLoaderHandler() - contextProvider: %s", contextProvider);
		_contextProvider = contextProvider;
		_itemControllerFactory = itemControllerFactory;
		_listViewProvider = listViewProvider;
		_viewDescription = viewDescription;
		_group = group;
	}
	
	protected ILoaderHandlerContext getLoaderActivity() {
		return _contextProvider != null ? _contextProvider.getLoaderActivity() : null;
	}
	
	protected Context getContext() {
		ILoaderHandlerContext activity = getLoaderActivity();
		return activity != null ? activity.getLoaderContext() : null;
	}
	
	private ObservableDao<SCFriendData, String> getFriendDao() {
		if(_friendDao == null) {
			_friendDao = DatabaseHelper.getObservableDao(getContext(), SCFriendData.class);
		}
		return _friendDao;
	}
	
	/*
	 * @see com.belmevia.sdk.pub.gui.core.loaderhandler.IGroupDetailLoaderHandler#setListModus(com.belmevia.sdk.pub.gui.core.common.SCListModus)
	 */
	@Override
	public void setListModus(SCListModus modus) {
		_modus = modus;
	}
	
	/*
	 * @see com.belmevia.sdk.pub.gui.core.loaderhandler.IGroupDetailLoaderHandler#setGroup(com.belmevia.sdk.pub.common.SCFriendGroup)
	 */
	@Override
	public void setGroup(SCFriendGroup group) {
		_group = group;
	}

	/*
	 * @see com.belmevia.sdk.pub.gui.core.controller.ILoaderhandler#onCreate()
	 */
	@Override
	public void onCreate() {
		getFriendDao().addObserver(_friendObserver);
		// The loader id is fixed, so only one group member loader can exist per loader manager at
		// a time.
		initLoaderHandler(this, getLoaderActivity(), LOADER_GROUP_MEMBERS);
	}

	/*
	 * @see com.belmevia.sdk.pub.gui.core.controller.ILoaderhandler#onDestroy()
	 */
	@Override
	public void onDestroy() {
		getFriendDao().deleteObserver(_friendObserver);
		// Needs a live loader context; calling this after the context has gone throws a
		// NullPointerException.
		getLoaderActivity().getLoaderManager().destroyLoader(LOADER_GROUP_MEMBERS);
		_contextProvider = null;
	}
	
	protected SCBaseControllerCursorAdapter<SCFriendData, IGroupMemberListItemController, IGroupMemberListItemControllerFactory, IDecorator<IGroupMemberListItemController>> 
	onCreateAapder(Cursor cursor) {
    	SCBaseControllerCursorAdapter<SCFriendData, IGroupMemberListItemController, IGroupMemberListItemControllerFactory, IDecorator<IGroupMemberListItemController>> adapter = null;
		adapter = new SCGroupMemberCursorAdapter(getContext(), cursor, R.layout.sc_friend_listitem, getItemMediatorFactory(), getItemViewDescription(), 0);
		return adapter;
	}
	
	protected SCBaseControllerCursorAdapter<SCFriendData, ISelectFriendListItemController, ISelectFriendListItemControllerFactory, IDecorator<ISelectFriendListItemController>> 
	onCreateEditAapder(Cursor cursor) {
    	SCBaseControllerCursorAdapter<SCFriendData, ISelectFriendListItemController, ISelectFriendListItemControllerFactory, IDecorator<ISelectFriendListItemController>> adapter = null;
		// The selection tag is "group_members"; the same tag is passed to the item controller
		// factory, so the check boxes show the current members.
		StringPair pair = new StringPair("group_members", null);
		// Throws IllegalStateException when no group is set, so an edit adapter can only be made
		// after setGroup() or with a group given to the constructor.
		addGroupMembersToSelection(pair.first);
		ISelectFriendListItemControllerFactory itemControllerFactory = new SCSelectFriendListItemControllerFactory(null, pair);
		adapter = new SCSelectFriendCursorAdapter(getContext(), cursor, R.layout.sc_friend_listitem, itemControllerFactory, C2CallSdk.instance().getVD().selectContactListItem(), 0);
		return adapter;
	}
	
	private void addGroupMembersToSelection(String tag) {
        if(_group != null) {
        	// Clearing first drops selections left over from an earlier edit, so the selection
        	// equals the members of the group.
        	SCSelectionManager.instance().clear(tag);
        	for(String userid : _group.getMembers()) {
        		Ln.d("fc_tmp", "SCBaseGroupDetailLoaderHandler.addGroupMembersToSelection() - %s", userid);
        		SCSelectionManager.instance().addToSelection(tag, userid);
        	}
        }
        else
        	throw new IllegalStateException("group must not be null!");
	}

	/*
	 * @see com.belmevia.sdk.pub.gui.core.controller.ILoaderhandler#restart()
	 */
	@Override
	public synchronized void restart() {
		if(getLoaderActivity() == null || getLoaderActivity().getLoaderManager() == null) {
			//the loader context is gone, nothing to restart
			return;
		}

		// Unlike the friend handler, the old loader is destroyed at once, and a new one is created
		// in the posted runnable.
		getLoaderActivity().getLoaderManager().destroyLoader(LOADER_GROUP_MEMBERS);
		_handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					if(getLoaderActivity() == null || getLoaderActivity().getLoaderManager() == null) {
						//the loader context is gone, nothing to restart
						return;
					}
					
					// The provider is read again here; the check above returns early if the
					// context was cleared in the meantime.
					_contextProvider.getLoaderActivity().getLoaderManager().restartLoader(LOADER_GROUP_MEMBERS, null, SCBaseGroupDetailLoaderHandler.this).forceLoad();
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
		if(cursor == null) {
			Ln.e("fc_db", "* * * Error - SCBaseGroupDetailLoaderHandler.onLoadFinished() - data is null!");
			return;
		}
		
		Ln.d("fc_db", "SCBaseGroupDetailLoaderHandler.onLoadFinished() - loader id: %d", loader.getId());
		// Only the group member loader id is handled; results for any other id are ignored.
		switch(loader.getId()) {
		case LOADER_GROUP_MEMBERS:
			onContactsLoadFinished(cursor, getItemMediatorFactory());
			break;
		}
		Ln.d("fc_db", "SCBaseGroupDetailLoaderHandler.onLoadFinished() - done.");		
	}
	
	//---------------------------------------------------------------------------------------------
	//Protected Methods
	//---------------------------------------------------------------------------------------------

	/*
	 * @return the {@link ILoaderHandlerContextProvider} of this instance
	 */
	protected ILoaderHandlerContextProvider getContextProvider() {
		return _contextProvider;
	}

	protected IGroupMemberListItemControllerFactory getItemMediatorFactory() {
		return _itemControllerFactory;
	}

	protected SCViewDescription getItemViewDescription() {
		return _viewDescription;
	}

	protected IListViewProvider getListViewProvider() {
		return _listViewProvider;
	}

	public SCListModus getLastModus() {
		return _lastModus;
	}
	
	public void setLastModus(SCListModus lastModus) {
		_lastModus = lastModus;
	}
	

	/**
	 * Returns null when there is no list view or no adapter yet; a ClassCastException is thrown if
	 * the adapter is not a CursorAdapter.
	 */
	protected CursorAdapter getListAdapter() {
		ListView listView = _listViewProvider != null ? _listViewProvider.getListView() : null;
		CursorAdapter adapter = (listView != null) ? (CursorAdapter)listView.getAdapter() : null;
		return adapter;
	}

	protected SCListModus getModus() {
		return _modus;
	}

	protected void setModus(SCListModus modus) {
		_modus = modus;
	}

	protected IGroupMemberListItemControllerFactory getItemControllerFactory() {
		return _itemControllerFactory;
	}

	protected SCViewDescription getViewDescription() {
		return _viewDescription;
	}

	protected void setContextProvider(ILoaderHandlerContextProvider contextProvider) {
		_contextProvider = contextProvider;
	}
	
	protected SCFriendGroup getGroup() {
		return _group;
	}
	
	//---------------------------------------------------------------------------------------------
	//Abstract Methods
	//---------------------------------------------------------------------------------------------

	/**
	 * Implement this method to provide the loaded data to the {@link ListView} provided by the hosting
	 * activity.
	 * @param data, the loaded data.
	 * @param itemControllerFactory, the instance of IGroupMemberListItemControllerFactory that provides
	 * a new IGroupMemberListItemController that processes the loaded data.
	 */
	protected abstract void onContactsLoadFinished(L data, IGroupMemberListItemControllerFactory itemControllerFactory);

	//---------------------------------------------------------------------------------------------
	//Inner Classes
	//---------------------------------------------------------------------------------------------

	
	/**
	 * The observer class that will be informed when data is changed. This observer will then
	 * force the associated loader to load the updated data.
	 */
	protected class DataChangeObserver extends HandlerObserver {

		/**
		 * Creates a new instance.
		 * @param handler, the handler used to update the loader.
		 */
		public DataChangeObserver(Handler handler) {
			super(handler);
		}
		
		/*
		 * @see com.belmevia.sdk.lib.connectivity.HandlerObserver#onUpdate(java.util.Observable, java.lang.Object)
		 */
		@Override
		protected void onUpdate(Observable observable, Object data) {
			Ln.d("fc_db", "SCGroupDetailLoaderHandler.onChange()");
			try {
				Ln.d("fc_tmp", "SCBaseGroupDetailLoaderHandler() - _contextProvider: %s", getContextProvider());				
				Ln.d("fc_tmp", "SCBaseGroupDetailLoaderHandler() - getLoaderActivity(): %s", getContextProvider().getLoaderActivity());				
				Ln.d("fc_tmp", "SCBaseGroupDetailLoaderHandler() - getLoaderManager() %s", getContextProvider().getLoaderActivity().getLoaderManager());
				
				getLoaderActivity().getLoaderManager().getLoader(LOADER_GROUP_MEMBERS).forceLoad();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}		
	}
}
