/*
 * Drives the friends list screen: it keeps a filter bit mask, a list mode and a decorator, and
 * pushes filter and search changes into the loader handler, restarting it so the list reloads.
 * Changing the list mode swaps the ListView adapter between a normal friend adapter and a
 * selection adapter, both built on the cursor of the adapter already in place. Deletion reads the
 * selections stored under the "friends" and "contacts" keys, deletes them in a background task,
 * then sends a ListModusChanged event through onControllerEvent to return to Normal mode. Each
 * controller event is handled here first and then forwarded to the outer request listener.
 */
package com.belmevia.sdk.pub.gui.friends.controller;

import android.app.Activity;
import android.database.Cursor;
import android.text.Editable;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.connectivity.FriendDeleter;
import com.belmevia.sdk.lib.util.BitMask;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.adapter.SCFriendCursorAdapter;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.common.SCListModus;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFilterListController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescriptionMap;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.events.SCListModusChangedEvent;
import com.belmevia.sdk.pub.gui.core.loaderhandler.IFriendLoaderHandler;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.gui.core.loaderhandler.SCFriendLoaderHandler;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.friends.decorator.IFriendsDecorator;
import com.belmevia.sdk.pub.gui.friends.decorator.SCFriendsDecorator;
import com.belmevia.sdk.pub.gui.selectfriendlist.adapter.SCInvSelectFriendCursorAdapter;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.SCSelectFriendListItemControllerFactory;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.belmevia.sdk.pub.util.SCSelectionManager;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.pub.util.StringPair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SCFriendsController
        extends SCBaseFilterListController<SCFriendData, IFriendsViewHolder, IFriendListItemControllerFactory, IFriendLoaderHandler<?>>
        implements
        IControllerRequestListener,
        IFriendsController {
    /**
     * Applied by onDecorate after creation, after a filter mask change and after a search query
     * reaches the loader handler.
     */
    private final IFriendsDecorator _decorator = new SCFriendsDecorator();
    /**
     * Starts in Normal; only Delete selects the selection adapter in onCreateAdapter, and every
     * other value gets the normal adapter.
     */
    private SCListModus _listModus = SCListModus.Normal;
    /**
     * Bit flags; 0 means no flag filter, and isFilterActive treats any nonzero value as an active
     * filter.
     */
    private int _filterMask = 0;

    public SCFriendsController(
            View view,
            SCViewDescription vdFriend,
            SCViewDescription vdFriendListItem,
            IFriendListItemControllerFactory factoryFriendListItem,
            IControllerRequestListener requestListener) {
        super(view, vdFriend, vdFriendListItem, factoryFriendListItem, requestListener);
        // Registers this controller as the item factory's listener, so events from list item
        // controllers pass through onControllerEvent here before reaching the outer listener.
        factoryFriendListItem.setRequestListener(this);
    }

    public SCFriendsController(
            View view,
            SCViewDescription vdFriend,
            SCViewDescriptionMap vdMapFriendListItem,
            IFriendListItemControllerFactory factoryFriendListItem,
            IControllerRequestListener requestListener) {
        super(view, vdFriend, vdMapFriendListItem, factoryFriendListItem, requestListener);
        factoryFriendListItem.setRequestListener(this);
    }

    /**
     * Restarts the loader handler when the screen resumes so the list is reloaded; before a loader
     * handler exists only the base resume runs.
     */
    @Override
    public void onResume(){
        super.onResume();
        Ln.d("fc_tmp", "SCFriendsController.onResume() - loader handler: %s", getLoaderHandler());
        if(getLoaderHandler() != null){
            Ln.d("fc_tmp", "SCFriendsController.onResume() restarting loader handler...");
            getLoaderHandler().restart();
        }
    }

    /**
     * The mask is stored even when no loader handler exists yet; the loader only receives it and
     * restarts when the handler is present, but the decorator runs in both cases.
     */
    @Override
    public void setFilterMask(int filterMask) {
        _filterMask = filterMask;
        Ln.d("fc_tmp", "SCFriendsController.setFilterMask() - loaderHandler: %s", getLoaderHandler());
        if(getLoaderHandler() != null) {
            getLoaderHandler().setFilterMask(_filterMask);
            getLoaderHandler().restart();
        }
        onDecorate();
    }

    protected void onDecorate() {
        if (_decorator != null)
            _decorator.decorate(this);
    }

    @Override
    public int getFilterMask() {
        return _filterMask;
    }

    /*
     * first: selection key of the friends, second: selection key of the contacts
     */
    @Override
    public StringPair getSelectionKey() {
        // A new pair is built on each call, but both strings are fixed, so every caller reads and
        // clears the same two selection keys.
        return new StringPair("friends", "contacts");
    }

    @Override
    public void deleteSelectedFriends(){
        // Takes both stored selections from the shared selection manager, friends under the first
        // key and contacts under the second.
        onDeleteFriends(SCSelectionManager.instance().getSelection(getSelectionKey().first), SCSelectionManager.instance().getSelection(getSelectionKey().second));
    }

    @Override
    public void onDeleteFriends(final Collection<String> friends, final Collection<String> contacts){
        // The success string and 0L are passed to SimpleAsyncTask; the deletion itself runs in
        // doInBackground off the calling thread.
        new SimpleAsyncTask<Boolean>(getContext(), 0L, getContext().getString(R.string.sc_msg_friend_delete_success)){
            @Override
            protected Boolean doInBackground(Void... params) {
                // The count returned by the deleter is only logged; the task result is true
                // whatever the count is.
                int rc = new FriendDeleter().deleteFriends(friends, contacts);
                Ln.d("fc_tmp", "SCFriendsController.onDeleteFriends() - deleted items: %d", rc);
                return true;
            }

            @Override
            protected void onFinished() {
                // Routing through onControllerEvent, rather than calling setListModus directly,
                // both switches the list back to the normal adapter and lets the outer request
                // listener see the mode change.
                SCFriendsController.this.onControllerEvent(new SCListModusChangedEvent(SCListModus.Normal));
            }
        }.execute();
    }

    @Override
    public SCListModus getListModus() {
        return _listModus;
    }

    /**
     * Each call rebuilds the list adapter, even when the mode is unchanged.
     */
    @Override
    public void setListModus(SCListModus listModus) {
        _listModus = listModus;
        updateAdapterModus();
    }

    @Override
    public void onCreate(Activity activity, SCActivityResultDispatcher resultDispatcher) {
        super.onCreate(activity, resultDispatcher);
		// Decorates only after the base onCreate has run.
		onDecorate();
    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IFriendLoaderHandler<?> onCreateLoaderHandler(
            final IListViewProvider listViewProvider,
            final ILoaderHandlerContextProvider contextProvider,
            final IFriendListItemControllerFactory itemFactory,
            final SCViewDescriptionMap vdMap) {

        return new SCFriendLoaderHandler(contextProvider, listViewProvider, itemFactory, vdMap.get(0), 1);
    }

    /**
     * Override point for the item factory used by the normal-mode adapter; by default it reuses
     * the factory given to the constructor.
     */
    protected IFriendListItemControllerFactory onCreateListItemFactory() {
            return getListItemControllerFactory();
    }

    protected SCViewDescription onCreateListItemViewDescription(){
            return C2CallSdk.instance().getVD().friendListItem();
    }


    @Override
    public void onButtonSearchClick(View v) {
    }

    @Override
    public void onButtonFilterClick(View v) {
        showFilterDialog();
    }

    @Override
    public void onButtonClearFilterClick(final View v){
        clearFilter();
    }

    @Override
    public void onSearchTextChanged(TextView view, Editable editable) {
        searchQuery(editable.toString());
    }

    @Override
    protected IFriendsViewHolder onCreateViewHolder(View view, SCViewDescription vd) {
        return new SCFriendsViewHolder(view, vd);
    }

    @Override
    protected void onBindViewHolder(IFriendsViewHolder viewHolder) {
        Ln.d("fc_tmp", "SCFriendsController.onBindViewHolder()");
        super.onBindViewHolder(viewHolder);
	}

    /**
     * Does nothing, including no decoration, while the loader handler is null; otherwise it sets
     * the query, restarts loading and redecorates.
     */
    public void searchQuery(String rawQuery){
        Ln.d("fc_tmp", "SCFriendsController.onSearchQuery() - %s / %s", rawQuery, getLoaderHandler());
        if(getLoaderHandler() != null) {
            getLoaderHandler().setFilterQuery(rawQuery);
            getLoaderHandler().restart();
            onDecorate();
        }
    }

    @Override
	public void clearFilter(){
        // Empties the search field first, so getSearchText no longer counts toward isFilterActive
        // or createFilterDescription.
        setText(getViewHolder().getItemEditSearch(), "");
        _filterMask = 0;
        if(getLoaderHandler() != null) {
            getLoaderHandler().setFilterQuery("");
            getLoaderHandler().setFilterMask(_filterMask);
            getLoaderHandler().restart();
        }
        // Only the filter display container is redecorated here, not the whole screen as
        // onDecorate does.
        if (_decorator != null) {
            _decorator.onDecorateContainerFilterDisplay(this);
        }
	}

    /**
     * Override point; showFilterDialog tolerates a null result and then shows nothing.
     */
    protected SCChoiceDialog onCreateFilterDialog()
    {
        return C2CallSdk.dialogFactory().createFilterFriendsDialog(this);
    }

    @Override
    public void showFilterDialog(){
        SCChoiceDialog dlg = onCreateFilterDialog();
        if(dlg != null) {
            dlg.show();
        }
    }

    @Override
    public void onControllerEvent(SCBaseControllerEvent event){
        Ln.d("fc_tmp", "SCFriendsController.onMediatorEvent() - %s", event);
        switch (event.getEventType()){
            case ListModusChanged:
                onListModusChanged(((SCListModusChangedEvent)event).getModus());
                break;
            default:
                break;
        }
        // Forwarding happens after local handling, so by the time the outer listener sees a
        // ListModusChanged event the adapter has already been swapped.
        if(getRequestListener() != null)
            getRequestListener().onControllerEvent(event);
    }

    protected void onListModusChanged(SCListModus modus){
        Ln.d("fc_tmp", "SCFriendsController.onListModusChanged()");
        setListModus(modus);
    }

    @Override
    public void onSearchQuery(String query) {
        searchQuery(query);
    }

    /**
     * True when there is search text or any mask bit is set; for example mask 0 with an empty
     * search field gives false.
     */
    @Override
    public boolean isFilterActive(){
        return !StringUtils.isEmpty(getSearchText()) || _filterMask != 0;
    }

    /**
     * Builds the filter label, a space, the flag names joined by commas, then the quoted search
     * text. Example: mask 36 (32 and 4) with search ann gives label, space, then favorites name,
     * online name and "ann", each separated by a comma.
     */
    @Override
    public String createFilterDescription(){
        StringBuilder sb = new StringBuilder();
        sb.append(getContext().getString(R.string.sc_filter_label_filter)).append(" ");
        boolean first = true;
        for(String name : getFilterStringParts()){
            if(!first)
                sb.append(",");
            first = false;
            sb.append(name);
        }
        String qry = getSearchText();
        // The comma before the query is added only when at least one flag name was written, so a
        // query alone follows the label directly.
        if(!StringUtils.isEmpty(qry)) {
            if(!first)
                sb.append(",");
            sb.append("\"").append(qry).append("\"");
        }
        return sb.toString();
    }

    /**
     * Only bits 32, 16, 8, 4 and 2 produce names, in that fixed order; other set bits add nothing.
     * Example: mask 18 (16 and 2) yields the recent name then the unconfirmed name.
     */
    public List<String> getFilterStringParts(){
        List<String> result = new ArrayList<String>();
        if(BitMask.hasFlag(_filterMask, 32)){
            result.add(getContext().getString(R.string.sc_filter_friends_favorites_name));
        }
        if(BitMask.hasFlag(_filterMask, 16)){
            result.add(getContext().getString(R.string.sc_filter_friends_recent_name));
        }
        if(BitMask.hasFlag(_filterMask, 8)){
            result.add(getContext().getString(R.string.sc_filter_friends_groups_name));
        }
        if(BitMask.hasFlag(_filterMask, 4)){
            result.add(getContext().getString(R.string.sc_filter_friends_online_name));
        }
        if(BitMask.hasFlag(_filterMask, 2)){
            result.add(getContext().getString(R.string.sc_filter_friends_unconfirmed_name));
        }
        return result;
    }

    /**
     * Reuses the current adapter's cursor, so entering delete mode does not query again; the item
     * factory receives the same key pair that deleteSelectedFriends reads.
     */
    protected ListAdapter onCreateDeleteModeAdapter(final ListAdapter currentAdapter){
            // Any adapter that is not a CursorAdapter throws here, and the exception escapes from
            // setListModus.
            if(currentAdapter instanceof CursorAdapter) {
                Cursor cursor = ((CursorAdapter)currentAdapter).getCursor();
                StringPair key = getSelectionKey();
                ListAdapter adapter = new SCInvSelectFriendCursorAdapter(
                        getContext(),
                        cursor,
                        R.layout.sc_friend_listitem,
                        new SCSelectFriendListItemControllerFactory(null, key),
                        C2CallSdk.instance().getVD().selectContactListItem(),
                        0);
                return adapter;
            }
            else
                throw new IllegalStateException("the current adapter is not a CursorAdapter. If you have overriden the default adapter then you have to override this method, too");
    }

    /**
     * Rebuilds the standard friend adapter on the existing cursor with the item factory from
     * onCreateListItemFactory and the SDK's friend list item description.
     */
    protected ListAdapter onCreateNormalModeAdapter(ListAdapter currentAdapter){
            if(currentAdapter instanceof CursorAdapter) {
                Cursor cursor = ((CursorAdapter)currentAdapter).getCursor();
                return  new SCFriendCursorAdapter(
                        getContext(),
                        cursor,
                        R.layout.sc_friend_listitem,
                        onCreateListItemFactory(),
                        C2CallSdk.instance().getVD().friendListItem(),
                        0);
            }
            else
                throw new IllegalStateException("the current adapter is not a CursorAdapter. If you have overriden the default adapter then you have to override this method, too");

    }

    /**
     * Delete selects the selection adapter; every other mode, including Normal, gets the normal
     * adapter.
     */
    protected ListAdapter onCreateAdapter(SCListModus mode, final ListAdapter currentAdapter){
        ListAdapter result;
        if(mode == SCListModus.Delete){
            StringPair key = getSelectionKey();
            result = onCreateDeleteModeAdapter(currentAdapter);
        }
        else {
            result = onCreateNormalModeAdapter(currentAdapter);
        }
        return result;
    }



    /**
     * Does nothing when the view holder has no list view, so the mode is then stored but no
     * adapter is swapped.
     */
    private void updateAdapterModus(){
        ListView lv = getViewHolder().getItemList();
        if(lv != null){
            if(_listModus == SCListModus.Delete){
                // Clears both selection keys when entering Delete, so selections left from an
                // earlier delete session are not carried into the new one.
                SCSelectionManager.instance().clear(getSelectionKey());
            }

            // The first visible position is read before the adapter swap, because setting a new
            // adapter resets the scroll position.
            int pos = lv.getFirstVisiblePosition();
            lv.setAdapter(onCreateAdapter(_listModus, lv.getAdapter()));
            // Clamps the old position to the last row of the new adapter; for example position 12
            // with 5 rows scrolls to row 4.
            lv.setSelection(Math.min(pos, lv.getCount() - 1));
        }
    }

}
