/*
 * Loads primary, non-empty e-mail rows from the Android contacts provider into a cursor and shows
 * them in the list view that an IListViewProvider supplies. onCreate registers a ContentObserver
 * on the contacts URI and starts loader LOADER_ADDRESSBOOK with this object as its callbacks.
 * onDestroy undoes both and drops the context provider. Each finished load either builds a
 * select-contact adapter around the first cursor or swaps the new cursor into the adapter already
 * on the list, and a loader reset swaps in null. Contact changes and restart() both reload through
 * the handler created with this object.
 */
package com.belmevia.sdk.pub.gui.selectcontactlist.loader;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.util.contacts.ContactsContractUtil;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.ILoaderhandler;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContext;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.gui.selectcontactlist.adapter.SCSelectContactAdapter;
import com.belmevia.sdk.pub.gui.selectcontactlist.controller.ISelectContactItemController;
import com.belmevia.sdk.pub.gui.selectcontactlist.controller.ISelectContactItemControllerFactory;
import com.belmevia.sdk.pub.gui.selectcontactlist.controller.SCSelectContactItemControllerFactory;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.belmevia.sdk.pub.util.StringPair;

public class SCSelectContactsLoaderHandler
		implements ILoaderhandler<Cursor> {
	
	/*========================================================================================*
	 * ANDROID OBSERVER
	 *========================================================================================*/	
	private class AddressbookObserver 
		extends ContentObserver {
		
		public AddressbookObserver(Handler handler) {
			super(handler);
		}
		
		/**
		 * Delivered on _handler's thread. Each change anywhere under the contacts URI forces a new
		 * query of the existing loader.
		 */
		@Override
		public void onChange(boolean selfChange) {
			Ln.d("fc_abloader", "SCSelectContactsLoaderHandler.onChange() - %b", selfChange);
			super.onChange(selfChange);

			try {
				// If onDestroy has already cleared the context provider, or no loader with this id
				// exists, the resulting exception is caught and only printed.
				getLoaderActivity().getLoaderManager().getLoader(LOADER_ADDRESSBOOK).forceLoad();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	
	}
	
	/**
	 * Loader id shared by initLoader, restartLoader and destroyLoader, and matched in
	 * onCreateLoader and onLoadFinished. Any other id gets no loader.
	 */
	private final static int LOADER_ADDRESSBOOK = 7;
	
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs this object, so
	 * observer callbacks and restart's Runnable run on that thread.
	 */
	private final Handler 							_handler = new Handler();
	private final AddressbookObserver				_addressbookObserver = new AddressbookObserver(_handler);

	/**
	 * Not final because onDestroy sets it to null. After that, getLoaderActivity and getContext
	 * return null.
	 */
	private ILoaderHandlerContextProvider 			_contextProvider;
	private final ISelectContactItemControllerFactory 		_itemMediatorFactory;
	private final SCViewDescription					_viewDescription;
	private final IListViewProvider 				_listViewProvider;
	/**
	 * Becomes the first element of the StringPair given to the item controller factory when the
	 * adapter is built.
	 */
	private final String							_selectionkey;
	private final IFilterProvider<SCFriendData, String> 	_filterProvider;
	
	public SCSelectContactsLoaderHandler(
			ILoaderHandlerContextProvider contextProvider,
			IListViewProvider listViewProvider,
			ISelectContactItemControllerFactory factory,
			SCViewDescription viewDescription,
			IFilterProvider<SCFriendData, String> filterProvider,
			String selectionKey) {
		
		Ln.d("fc_tmp", "SCSelectContactsLoaderHandler() - contextProvider: %s", contextProvider);

		_contextProvider = contextProvider;
		_itemMediatorFactory = factory;
		_listViewProvider = listViewProvider;
		_viewDescription = viewDescription;
		_selectionkey = selectionKey;
		_filterProvider = filterProvider;
	}
	
	/**
	 * Returns null instead of throwing once the provider is cleared. onCreate and onDestroy
	 * dereference the result directly, so they need a live provider.
	 */
	private ILoaderHandlerContext getLoaderActivity() {
		return _contextProvider != null ? _contextProvider.getLoaderActivity() : null;
	}
		
	private Context getContext() {
		ILoaderHandlerContext context = getLoaderActivity();
		return context != null ? context.getLoaderContext() : null;
	}

	/*========================================================================================*
	 * OVERRIDES
	 *========================================================================================*/	
	@Override
	public void onCreate() {
		Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onCreate()");
		// notifyForDescendants is true, so changes to any URI below Contacts.CONTENT_URI reach the
		// observer.
		getContext().getContentResolver().registerContentObserver(
				ContactsContract.Contacts.CONTENT_URI, true, _addressbookObserver);
		// initLoader reuses a loader with this id if the loader manager already has one; otherwise
		// it calls onCreateLoader. Results arrive in onLoadFinished.
		getLoaderActivity().getLoaderManager().initLoader(LOADER_ADDRESSBOOK, null, this);
	}

	@Override
	public void onDestroy() {
		Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onDestroy()");
		// The content observer is unregistered and the loader is destroyed here.
		getContext().getContentResolver().unregisterContentObserver(_addressbookObserver);
		getLoaderActivity().getLoaderManager().destroyLoader(LOADER_ADDRESSBOOK);
		// After this, restart's null check skips the reload, and a pending observer callback fails
		// inside its own try block.
		_contextProvider = null;
	}


	/*========================================================================================*
	 * LOGIC
	 *========================================================================================*/		
	protected SCBaseControllerCursorAdapter<SCFriendData, ISelectContactItemController,ISelectContactItemControllerFactory, IDecorator<ISelectContactItemController>>
				onCreateAapder(Cursor cursor) {
		// The second element of the pair is left null. Only the key names the selection the item
		// controllers work with.
		StringPair filter = new StringPair(_selectionkey, null);
		
		// Built only on the first non-null cursor the list receives. Later loads swap the cursor
		// into this adapter instead.
		return new SCSelectContactAdapter(
				getContext(), 
				cursor, 
				R.layout.sc_friend_listitem, 
				new SCSelectContactItemControllerFactory(null, filter), 
				C2CallSdk.instance().getVD().selectContactListItem(), 0);				
	}
	
	protected void onContactsLoadFinished(Cursor c, ISelectContactItemControllerFactory itemFactory) {
		Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onContactsLoadFinished() - count: %d", c.getCount());
	
		// Returns without touching the list once the provider has been cleared by onDestroy or the
		// loader activity has no context.
		if(getContextProvider() == null || getContextProvider().getLoaderActivity().getLoaderContext() == null)
			return;
		
		// The adapter already on the list view picks the path: with none, a new adapter wrapping c
		// is installed; otherwise c is swapped in.
		CursorAdapter adapter = getListAdapter();
		
		if(adapter == null) {
			Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onContactsLoadFinished() - current Adapter is null...");
			
			if(getContextProvider() == null) {
				Ln.e("fc_error", "* * * Error: SCSelectContactsLoaderHandler.onContactsLoadFinished() - Mediator is null!");
				return;
			}
			Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onContactsLoadFinished() - create new adapter...");
			
			SCBaseControllerCursorAdapter<SCFriendData, ISelectContactItemController, ISelectContactItemControllerFactory, IDecorator<ISelectContactItemController>> newAdapter = onCreateAapder(c);
			
			Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onContactsLoadFinished() - swapping cursor...");
			Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onContactsLoadFinished() - swapping cursor... - done");
			
			// The new adapter receives c through its constructor, so this path needs no swapCursor
			// call.
			getListViewProvider().getListView().setAdapter(newAdapter);
			Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onContactsLoadFinished() - new adpapter successfully set.");
		}
		else {
			Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onContactsLoadFinished() - current Adapter is already set...");
			Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onContactsLoadFinished() - swapping current cursor...");
			// swapCursor hands back the previous cursor without closing it. The CursorLoader owns
			// the cursors it delivers and closes the old one itself.
			adapter.swapCursor(c);
			Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onContactsLoadFinished() - swapping current cursor... - done");
		}
		
		Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onContactsLoadFinished() - done.");

	}			
	

	
	@Override
	public synchronized void restart() {
		// The restart runs later on _handler's thread, not on the caller's thread. synchronized
		// only covers posting the Runnable.
		_handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// Skips silently once onDestroy has cleared the provider or there is no loader
					// manager.
					if(getLoaderActivity() != null && getLoaderActivity().getLoaderManager() != null){
						// restartLoader drops the current loader's data and creates a new loader
						// through onCreateLoader. forceLoad then requests an immediate query on
						// it.
						_contextProvider.getLoaderActivity().getLoaderManager().restartLoader(LOADER_ADDRESSBOOK, null, SCSelectContactsLoaderHandler.this).forceLoad();
					}
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}

		});
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onCreateLoader() - %d", id);
		        
		CursorLoader cursorLoader = null;
	
	    // Any id other than LOADER_ADDRESSBOOK, or an exception from the CursorLoader constructor,
	    // returns null.
	    switch(id) {
	    case LOADER_ADDRESSBOOK:
	    	try {
		    	cursorLoader = new CursorLoader(
		    			getContext(), 
		    			ContactsContract.CommonDataKinds.Email.CONTENT_URI,
		    			ContactsContractUtil.CONTACT_EMAIL_PROJECTION,
		    			"data1 NOT LIKE '' AND is_primary <> '0'",
		    			null,
		    			"CASE WHEN display_name NOT LIKE '%@%' THEN 1 ELSE 2 END, display_name, data1 COLLATE NOCASE");
	    	}
	    	catch(Exception e) {
	    		e.printStackTrace();
	    	}
	    	break;
	    
	    default:
	    	// Throws only when Java assertions are enabled; otherwise null is returned.
	    	assert(false);
	    	break;
	    }
	    
	    return cursorLoader;		
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// A null cursor is logged and ignored, leaving the list showing whatever it had.
		if(cursor == null) {
			Ln.e("fc_tmp", "* * * Error - SCSelectContactsLoaderHandler.onLoadFinished() - cursor is null!");
			return;
		}
		Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onLoadFinished() - %d / %d",
				 cursor.getCount(), loader.getId());
	
		switch(loader.getId()) {
		case LOADER_ADDRESSBOOK:
			onContactsLoadFinished(cursor, getItemMediatorFactory());
			break;
		default:
			break;
		}			
		Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onLoadFinished() - done.");
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onLoaderReset()");
		// Detaches the cursor the loader is about to close so the list stops reading it. With no
		// adapter on the list, there is nothing to detach.
		CursorAdapter adapter = getListAdapter();
		if(adapter != null)
			adapter.swapCursor(null);				
	}

	protected ILoaderHandlerContextProvider getContextProvider() {
		return _contextProvider;
	}
	
	protected ISelectContactItemControllerFactory getItemMediatorFactory(){
		return _itemMediatorFactory;
	}
	
	protected SCViewDescription getItemViewDescription() {
		return _viewDescription;
	}
	
	protected IListViewProvider getListViewProvider(){
		return _listViewProvider;
	}
	
	/**
	 * Null when there is no provider, no list view or no adapter. An adapter that is not a
	 * CursorAdapter makes the cast throw ClassCastException.
	 */
	protected CursorAdapter getListAdapter() {
		CursorAdapter result = null;
		
		if(_listViewProvider != null) {
			ListView listView = _listViewProvider.getListView();
			if(listView != null)
				result = (CursorAdapter)listView.getAdapter();
		}
		
		return result;
	}



	
}
