/*
 * Loads address book entries that have phone numbers through Android's LoaderManager and shows
 * them in the list view supplied by its provider. onCreate registers an address book observer and
 * starts the loader, and onCreateLoader builds the query from the current filter text. When a load
 * finishes, the cursor goes into a contact adapter on the list view. restart posts a loader
 * restart so a new filter query is picked up, and the observer forces a reload when contacts
 * change. onDestroy undoes the registration and the loader and clears the context provider, after
 * which posted restarts find no loader activity and skip the work.
 */
package com.belmevia.sdk.pub.gui.contacts.loader;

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
import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.util.contacts.ContactsContractUtil;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemController;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemControllerFactory;
import com.belmevia.sdk.pub.gui.contacts.adapter.SCContactAdapter;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.ILoaderhandler;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContext;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.IListViewProvider;

public class SCContactsLoaderHandler implements ILoaderhandler<Cursor> {

    /**
     * Not final because onDestroy sets it to null; every later access sees no loader activity.
     */
    private ILoaderHandlerContextProvider _contextProvider;
    private final IListViewProvider _listViewProvider;
    private final IContactListItemControllerFactory _itemMediatorFactory;
    private final SCViewDescription _viewDescription;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this handler object; restart and the observer both run there.
     */
    private final Handler _handler = new Handler();
    private final AddressbookObserver _addressbookObserver = new AddressbookObserver(_handler);
    /**
     * Read by onCreateLoader whenever a loader is created, so a new value takes effect only after
     * restart.
     */
    private String _filterQuery;
    private final IFilterProvider<SCFriendData, String> _filterProvider;

    public SCContactsLoaderHandler(ILoaderHandlerContextProvider contextProvider,
                                   IListViewProvider listViewProvider,
                                   IContactListItemControllerFactory itemMediatorFactory,
                                   SCViewDescription vdFriendListItem,
                                   IFilterProvider<SCFriendData, String> filterProvider) {
        Ln.d("fc_tmp", "SCSelectContactsLoaderHandler() - contextProvider: %s", contextProvider);
        _contextProvider = contextProvider;
        _itemMediatorFactory = itemMediatorFactory;
        _listViewProvider = listViewProvider;
        _viewDescription = vdFriendListItem;
        _filterProvider = filterProvider;
    }

    /**
     * Returns null when the context provider is missing, as after onDestroy.
     */
    private ILoaderHandlerContext getLoaderActivity() {
        return (_contextProvider != null) ? _contextProvider.getLoaderActivity() : null;
    }

    private android.content.Context getContext() {
        final ILoaderHandlerContext loaderActivity = this.getLoaderActivity();
        return (loaderActivity != null) ? loaderActivity.getLoaderContext() : null;
    }

    public void setFilterQuery(String query) {
        _filterQuery = query;
    }

    public String getFilterQuery() {
        return _filterQuery;
    }

    @Override
    public void onCreate() {
        Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onCreate()");
        // Requires a live context provider and loader activity; both are dereferenced here without
        // null checks.
        final android.content.Context context = getContext();

        // Passing true also reports changes to URIs beneath the data URI, so edits to any
        // contact's data rows trigger a reload.
        context.getContentResolver().registerContentObserver(ContactsContract.Data.CONTENT_URI,
                true,
                _addressbookObserver);
        final ILoaderHandlerContext loaderActivity = getLoaderActivity();
        // Loader id 7 is the only id this handler uses; onCreateLoader, onLoadFinished, restart,
        // onDestroy and the observer all depend on it, so a change must be made in every place.
        loaderActivity.getLoaderManager().initLoader(7, null, this);
    }

    @Override
    public void onDestroy() {
        Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onDestroy()");
        // Unregisters the observer, then drops loader 7, then clears the provider; both earlier
        // steps reach the context through the provider, so clearing it must stay last.
        getContext().getContentResolver().unregisterContentObserver(_addressbookObserver);
        getLoaderActivity().getLoaderManager().destroyLoader(7);
        _contextProvider = null;
    }

    /**
     * Builds the adapter for the first finished load from the friend list item layout, the item
     * controller factory and the row description; subclasses may override it to supply another
     * adapter.
     */
    protected SCBaseControllerCursorAdapter<SCFriendData, IContactListItemController, IContactListItemControllerFactory, IDecorator<IContactListItemController>> onCreateAapder(Cursor cursor) {
        return new SCContactAdapter(getContext(), cursor, R.layout.sc_friend_listitem, getItemMediatorFactory(), getItemViewDescription(), 0);
    }

    protected void onContactsLoadFinished(Cursor cursor, IContactListItemControllerFactory itemMediatorFactory) {
        Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onContactsLoadFinished() - count: %d", cursor.getCount());
        // Nothing is shown when onDestroy has cleared the provider or the loader context is gone.
        if (getContextProvider() != null) {
            final ILoaderHandlerContext loaderActivity = getContextProvider().getLoaderActivity();
            if (loaderActivity.getLoaderContext() != null) {
                CursorAdapter listAdapter = getListAdapter();

                // The first load creates and attaches an adapter; later loads, such as after a
                // filter change, reuse it and only swap the cursor.
                if (listAdapter == null) {
                    Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onContactsLoadFinished() - current Adapter is null...");
                    if (this.getContextProvider() != null) {
                        Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onContactsLoadFinished() - create new adapter...");

                        SCBaseControllerCursorAdapter<SCFriendData, IContactListItemController, IContactListItemControllerFactory, IDecorator<IContactListItemController>> newAdapter = onCreateAapder(cursor);

                        Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onContactsLoadFinished() - swapping cursor...");
                        Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onContactsLoadFinished() - swapping cursor... - done");
                        this.getListViewProvider().getListView().setAdapter(newAdapter);
                        Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onContactsLoadFinished() - new adpapter successfully set.");
                    } else {
                        Ln.e("fc_error", "* * * Error: SCSelectContactsLoaderHandler.onContactsLoadFinished() - Mediator is null!");
                        return;
                    }
                } else {
                    Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onContactsLoadFinished() - current Adapter is already set...");
                    Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onContactsLoadFinished() - swapping current cursor...");
                    // swapCursor returns the previous cursor without closing it, leaving it to the
                    // LoaderManager that delivered it.
                    listAdapter.swapCursor(cursor);
                    Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onContactsLoadFinished() - swapping current cursor... - done");
                }
                Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onContactsLoadFinished() - done.");
            }
        }
    }

    @Override
    synchronized public void restart() {
        // Posting moves the restart onto the handler's thread, so callers on any thread end up
        // restarting the loader there.
        _handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    if (getLoaderActivity() != null
                            && getLoaderActivity().getLoaderManager() != null) {
                        // restartLoader replaces the old loader by calling onCreateLoader again,
                        // which rebuilds the query from the current _filterQuery; forceLoad then
                        // starts loading at once.
                        _contextProvider.getLoaderActivity().getLoaderManager()
                                .restartLoader(7, null, SCContactsLoaderHandler.this)
                                .forceLoad();

                    }
                } catch (Exception ex) {
                    // Failures are printed and otherwise ignored, so a failed restart leaves the
                    // previous results on screen.
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle arg1) {
        Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onCreateLoader() - %d", loaderId);
        CursorLoader cLoader = null;

        switch (loaderId) {
            case 7:
                try {
                    // Keeps only contacts with a phone number and only their phone data rows, so a
                    // contact with two numbers yields two rows.
                    String selection = "has_phone_number <>'0' AND mimetype='vnd.android.cursor.item/phone_v2'";
                    String[] selectionArgs = null;
                    // For the query 'an' the selection gains ' AND display_name LIKE ?' with the
                    // argument '%an%', matching names containing 'an' anywhere; the text is bound
                    // as an argument, not pasted into the SQL.
                    if (!StringExtra.isNullOrEmpty(_filterQuery)) {
                        selection += String.format(" AND %s LIKE ?", ContactsContract.Contacts.DISPLAY_NAME);
                        selectionArgs = new String[] { "%" + _filterQuery + "%" };
                    }
                    // Rows are ordered by display name, ignoring letter case.
                    cLoader = new CursorLoader(getContext(),
                            ContactsContract.Data.CONTENT_URI,
                            ContactsContractUtil.CONTACT_PROJECTION,
                            selection,
                            selectionArgs,
                            "display_name COLLATE NOCASE");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                // Any other id yields a null loader; the assert has effect only when assertions
                // are enabled.
                assert false;
                break;
        }
        return cLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor is logged and ignored, leaving the list unchanged.
        if (cursor == null) {
            Ln.e("fc_tmp", "* * * Error - SCSelectContactsLoaderHandler.onLoadFinished() - cursor is null!");
            return;
        }

        Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onLoadFinished() - %d / %d", cursor.getCount(), loader.getId());

        switch (loader.getId()) {
            case 7:
                onContactsLoadFinished(cursor, getItemMediatorFactory());
                break;
        }
        Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onLoadFinished() - done.");
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Ln.d("fc_tmp", "SCSelectContactsLoaderHandler.onLoaderReset()");
        // Detaching the cursor from the adapter lets the loader close it while the list keeps no
        // reference to it.
        CursorAdapter listAdapter = getListAdapter();
        if (listAdapter != null) {
            listAdapter.swapCursor(null);
        }
    }

    protected ILoaderHandlerContextProvider getContextProvider() {
        return _contextProvider;
    }

    protected IContactListItemControllerFactory getItemMediatorFactory() {
        return _itemMediatorFactory;
    }

    protected SCViewDescription getItemViewDescription() {
        return _viewDescription;
    }

    protected IListViewProvider getListViewProvider() {
        return _listViewProvider;
    }

    /**
     * Returns null when there is no provider, list view or adapter; an adapter that is not a
     * CursorAdapter would fail the cast.
     */
    protected CursorAdapter getListAdapter() {
        CursorAdapter result = null;
        if (_listViewProvider != null) {
            ListView listView = _listViewProvider.getListView();
            if (listView != null) {
                result = (CursorAdapter) listView.getAdapter();
            }
        }
        return result;
    }

    /**
     * Forces loader 7 to reload whenever address book data changes; callbacks arrive on the thread
     * of the handler given to it.
     */
    private class AddressbookObserver extends ContentObserver {
        public AddressbookObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {

            Ln.d("fc_abloader", "SCSelectContactsLoaderHandler.onChange() - %b", selfChange);

            super.onChange(selfChange);

            try {
                // A missing loader activity or loader raises an exception that is printed and
                // swallowed, skipping the reload.
                getLoaderActivity().getLoaderManager().getLoader(7).forceLoad();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
