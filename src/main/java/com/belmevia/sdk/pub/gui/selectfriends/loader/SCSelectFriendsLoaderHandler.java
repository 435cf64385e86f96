/*
 * Loads stored friends through the platform Loader framework and shows them in the provided list
 * view with a selectable-friend cursor adapter. onCreate registers a change observer on the friend
 * data and starts loader id 3. onCreateLoader builds a friend query with an optional filter.
 * onLoadFinished either creates and sets a new adapter or swaps the cursor into the existing one.
 * restart posts a loader restart to the Handler. onDestroy unregisters the observer, destroys the
 * loader and drops the context provider, so later results and restarts do nothing. Id 3 must stay
 * the same in every one of these places.
 */
package com.belmevia.sdk.pub.gui.selectfriends.loader;

import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.ILoaderhandler;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.core.filter.IBaseFilter;
import com.belmevia.sdk.pub.gui.core.loader.SCFriendLoader;
import com.belmevia.sdk.pub.gui.core.loader.SCLoaderDataChangeObserver;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContext;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.gui.selectfriendlist.adapter.SCSelectFriendCursorAdapter;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.ISelectFriendListItemController;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.ISelectFriendListItemControllerFactory;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.belmevia.sdk.pub.util.StringPair;

public class SCSelectFriendsLoaderHandler<F extends ISelectFriendListItemControllerFactory> 
	implements ILoaderhandler<Cursor>{

	private final F _itemMediatorFactory;
	private  ILoaderHandlerContextProvider _contextProvider;
	private final SCViewDescription _viewDescription;
	private final IListViewProvider _listViewProvider;
	/**
	 * Created lazily on the first call to getFriendDao and kept from then on.
	 */
	private ObservableDao<SCFriendData, String> _friendDao;
	private final SCLoaderDataChangeObserver _friendObserver; 
	private int _filterMask;
	private String _filterQuery;
	private final String _selectionkey;
	private final IFilterProvider<SCFriendData, String> _filterProvider;
	/**
	 * The no-argument Handler binds to the looper of the constructing thread, so the handler must
	 * be built on a thread that has one, usually the UI thread.
	 */
	private final Handler _handler = new Handler();
	/**
	 * Defaults to the friend list item layout. It is read only when a new adapter is created, so a
	 * change made after the first load has no effect on the current adapter.
	 */
	private int _listItemLayout;
	
	public SCSelectFriendsLoaderHandler(ILoaderHandlerContextProvider contextProvider
									, IListViewProvider listViewProvider
									, F itemMediatorFactory
									, SCViewDescription vd
									, IFilterProvider<SCFriendData, String> filterProvider
									, final String selectionKey
									) {
		Ln.d("fc_tmp", "SelectFriendsLoaderHandler() - contextProvider: %s", contextProvider);
		_contextProvider = contextProvider;
		_itemMediatorFactory = itemMediatorFactory;
		_listViewProvider = listViewProvider;
		_viewDescription = vd;
		_selectionkey = selectionKey;
		_filterProvider = filterProvider;
		_listItemLayout = R.layout.sc_friend_listitem;
		// The observer receives the loader activity available right now, which is null when no
		// context provider was given, along with this handler, id 3 and the Handler.
		_friendObserver = new SCLoaderDataChangeObserver(getLoaderActivity(), this, 3, _handler);
	}

	private ILoaderHandlerContext getLoaderActivity(){
		// Null-safe, so callers must check the result before they use it.
		return _contextProvider != null ? _contextProvider.getLoaderActivity() : null;
	}
	
	private Context getContext(){
		final ILoaderHandlerContext ctx = getLoaderActivity();
		return ctx != null ? ctx.getLoaderContext() : null;
	}
	
	private ObservableDao<SCFriendData, String> getFriendDao(){
		if(_friendDao == null)
			_friendDao = DatabaseHelper.getObservableDao(getContext(), SCFriendData.class); 
		return _friendDao;
	}
	

	public void setFilterMask(int mask){
		_filterMask = mask;
	}
	
	public void setFilterQuery(String query){
		_filterQuery = query;
	}
	
	@Override
	public void onCreate() {
		getFriendDao().addObserver(_friendObserver);
    	// Requires a context provider with a loader activity. Without one, getLoaderActivity
    	// returns null and this call throws.
    	getLoaderActivity().getLoaderManager().initLoader(3, null, this);		
	}

	@Override
	public void onDestroy() {
		getFriendDao().deleteObserver(_friendObserver);

		// Uses the same id as onCreate, so the loader started there is the one destroyed.
		getLoaderActivity().getLoaderManager().destroyLoader(3);
		
		// With the provider cleared, onContactsLoadFinished returns early and restart's null check
		// skips the restart.
		_contextProvider = null;
	}

	public void setListItemLayout(int resId){
		_listItemLayout = resId;
	}
	
	protected SCBaseControllerCursorAdapter<SCFriendData, ISelectFriendListItemController, ISelectFriendListItemControllerFactory, IDecorator<ISelectFriendListItemController>>
			onCreateAapder(Cursor cursor){
		final StringPair lastItemClickKey = new StringPair(_selectionkey, null);
		
		// Uses the configured list item layout and item factory, plus the SDK's select-contact
		// list item view description, for each row.
		return new SCSelectFriendCursorAdapter(getContext(), cursor, 
				_listItemLayout, _itemMediatorFactory, 
				C2CallSdk
				.instance()
				.getVD()
				.selectContactListItem(), 0);
	}
	
	protected void onContactsLoadFinished(Cursor cursor, F factory){
		Ln.d("fc_tmp", "SelectFriendsLoaderHandler.onContactsLoadFinished() - count: %d", cursor.getCount());

		// Drops a result that arrives after onDestroy or after the loader context is gone, so a
		// late load never touches the list.
		if(getContextProvider() == null ||
		   getContextProvider().getLoaderActivity().getLoaderContext() == null)
				return;
				
				
		// The current list adapter decides the branch: null means this is the first load since the
		// list view was set up.
		CursorAdapter adapter = getListAdapter();

		if(adapter == null ){
			Ln.d("fc_tmp", "SelectFriendsLoaderHandler.onContactsLoadFinished() - current Adapter is null...");
			
			if(getContextProvider() == null){
				Ln.e("fc_error", "* * * Error: SelectFriendsLoaderHandler.onContactsLoadFinished() - Mediator is null!");
				return;
			}
			Ln.d("fc_tmp", "SelectFriendsLoaderHandler.onContactsLoadFinished() - create new adapter...");
			
			// The new adapter gets the cursor through its constructor, so this branch needs no
			// swap.
			adapter = onCreateAapder(cursor);

			Ln.d("fc_tmp", "SelectFriendsLoaderHandler.onContactsLoadFinished() - swapping cursor...");
			Ln.d("fc_tmp", "SelectFriendsLoaderHandler.onContactsLoadFinished() - swapping cursor... - done");
			
			// A list view must exist at this point; unlike getListAdapter, this line does not
			// allow for it being absent.
			final ListView lv = getListViewProvider().getListView();
			lv.setAdapter(adapter);
			
			Ln.d("fc_tmp", "SelectFriendsLoaderHandler.onContactsLoadFinished() - new adpapter successfully set.");
			
		}else{
			Ln.d("fc_tmp", "SelectFriendsLoaderHandler.onContactsLoadFinished() - current Adapter is already set...");
			
			Ln.d("fc_tmp", "SelectFriendsLoaderHandler.onContactsLoadFinished() - swapping current cursor...");

			// swapCursor replaces the cursor without closing the old one, which is left to the
			// Loader that produced it.
			adapter.swapCursor(cursor);
			Ln.d("fc_tmp", "SelectFriendsLoaderHandler.onContactsLoadFinished() - swapping current cursor... - done");
			
		}
					
		Ln.d("fc_tmp", "SelectFriendsLoaderHandler.onContactsLoadFinished() - done.");		
	}
	
	
	@Override
	public synchronized void restart() {
		// Posting moves the restart onto the Handler's thread, whatever thread calls restart.
		// synchronized covers only the post, not the restart itself.
		_handler.post(new Runnable() {
			
			@Override
			public void run() {
				try{
					if(getLoaderActivity() != null &&
					   getLoaderActivity().getLoaderManager() != null)
								
						_contextProvider.getLoaderActivity().getLoaderManager()
							.restartLoader(3, null, SCSelectFriendsLoaderHandler.this)
							.forceLoad();
				}catch(Exception e){
					// Failures are printed and dropped, so a failed restart leaves the list
					// showing its old data.
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		Loader<Cursor> result = null;
		
		Ln.d("fc_db", "SelectFriendsLoaderHandler.onCreateLoader() - %d", id);

		switch(id){
			case 3:{
				final ObservableDao<SCFriendData, String> friendDao = 
						DatabaseHelper.getObservableDao(getContext(), SCFriendData.class);
				SCFriendLoader friendLoader = new SCFriendLoader(getContext(), friendDao, SCFriendData.PROJECTION_ALL);
				friendLoader.addOrderBy("dipslay_name", true);
				
				// A fresh filter comes from the provider each time the loader is created, so every
				// restart picks up the provider's current filter. With no provider or a null
				// filter, all friends are loaded.
				IBaseFilter<SCFriendData, String> filter = null;
				if(_filterProvider != null)
					filter = _filterProvider.onCreateFilter();
				
				Ln.d("fc_tmp", "SelectFriendsLoaderHandler.onContactsLoadFinished() - filterProvider: %s, filter: %s", _filterProvider, filter);
				
				if(filter != null)
					friendLoader.setFilter(filter);
				
				result = friendLoader;				
				break;
			}
			default:
				assert(false);	
		}
				
		return result;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// A null cursor is logged and ignored, and the list keeps its current contents.
		if(cursor == null){
			Ln.e("fc_db", "* * * Error - SelectFriendsLoaderHandler.onLoadFinished() - cursor is null!");
			return;
		}

		Ln.d("fc_db", "SelectFriendsLoaderHandler.onLoadFinished() - %d / %d", cursor.getCount(), loader.getId());
		// Only id 3 is handled; results from any other loader are ignored.
		switch(loader.getId()){
			case 3:
				onContactsLoadFinished(cursor, getItemMediatorFactory());
				break;			
		}
		
		Ln.d("fc_db", "SelectFriendsLoaderHandler.onLoadFinished() - done.");
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		Ln.d("fc_db", "SelectFriendsLoaderHandler.onLoaderReset()");
		CursorAdapter adapter = getListAdapter();
		
		if(adapter != null){
			// Detaches the cursor so the adapter stops reading it once the Loader releases it.
			adapter.swapCursor(null);
		}
	}

	protected ILoaderHandlerContextProvider getContextProvider(){
		return _contextProvider;
	}
	
	protected F getItemMediatorFactory(){
		return _itemMediatorFactory;
	}
	
	protected SCViewDescription getItemViewDescription(){
		return _viewDescription;
	}
	
	protected IListViewProvider getListViewProvider(){
		return _listViewProvider;
	}
	
	protected CursorAdapter getListAdapter(){
		CursorAdapter result = null;
		// Returns null when the provider or its list view is missing. Otherwise it casts whatever
		// adapter is set, so the list view must hold a CursorAdapter or nothing at all.
		final IListViewProvider provider = _listViewProvider; 
				
		if(provider != null){
			final ListView lv = provider.getListView();
			
			if(lv != null){
				final ListAdapter ladapter = lv.getAdapter();
				result = (CursorAdapter) ladapter;
			}
		}
			
		
		return result;
	}

}
