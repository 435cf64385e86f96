/*
 * Loads the members of one friend group into a list, in a normal mode or an edit mode.
 * onCreateLoader answers only loader id 3 and picks a member filter or an edit filter from the
 * current modus. onContactsLoadFinished builds a fresh adapter when the modus changed since the
 * last load or no adapter is set; otherwise it swaps the new cursor into the current one. It then
 * records the current modus as the last modus, which the next load compares against.
 */
package com.belmevia.sdk.pub.gui.core.loaderhandler;

import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.CursorAdapter;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.gui.core.common.SCListModus;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.filter.SCGroupMemberFilterFacotry;
import com.belmevia.sdk.pub.gui.core.loader.SCFriendLoader;
import com.belmevia.sdk.pub.gui.groupmembers.controller.IGroupMemberListItemControllerFactory;
import com.belmevia.sdk.pub.util.IListViewProvider;

public class SCGroupDetailLoaderHandler extends SCBaseGroupDetailLoaderHandler<Cursor> {

    /**
     * The group and the other collaborators are handed to the base, which hands them back through
     * getGroup, getContextProvider and the other getters.
     */
    public SCGroupDetailLoaderHandler(SCFriendGroup group,
                                      ILoaderHandlerContextProvider contextProvider,
                                      IListViewProvider listViewProvider, IGroupMemberListItemControllerFactory factory,
                                      SCViewDescription itemViewDescription) {

        super(group, contextProvider, listViewProvider, factory, itemViewDescription);
        Ln.d("fc_tmp", "SCGroupDetailLoaderHandler() - contextProvider: %s", contextProvider);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        final SCFriendLoader loader;

        Ln.d("fc_db", "SCGroupDetailLoaderHandler.onCreateLoader() - %d", id);
        // Only id 3 is served; for any other id the assert fires only when assertions are enabled,
        // and the method returns null.
        switch (id) {
            case 3:
                final ObservableDao dao = DatabaseHelper.getObservableDao(getContext(),
                        SCFriendData.class);
                loader = new SCFriendLoader(getContext(), dao,
                        SCFriendData.PROJECTION_ALL);
                loader.addOrderBy("dipslay_name", true);
                // The Normal modus gets the plain member filter; every other modus gets the edit
                // filter.
                loader.setFilter(getModus() == SCListModus.Normal ?  SCGroupMemberFilterFacotry.createGroupMemberFilter(getGroup()) :
                        SCGroupMemberFilterFacotry.createGroupMemberEditFilter(getGroup()));
                break;

            default:
                assert (false);
                loader = null;
        }
        return loader;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Ln.d("fc_db", "SCGroupDetailLoaderHandler.onLoaderReset()");
        // Drops the adapter's cursor so the list stops reading data the loader is resetting.
        final CursorAdapter adapter = getListAdapter();
        if (adapter != null) {
            adapter.swapCursor(null);
        }

    }

    @Override
    protected void onContactsLoadFinished(Cursor data, IGroupMemberListItemControllerFactory itemControllerFactory) {
        // The count is logged before any check, so data must be non-null here.
        Ln.d("fc_tmp", "SCBaseGroupDetailLoaderHandler.onContactsLoadFinished() - count: %d", data.getCount());

        // Returning here skips setLastModus, so a modus change still counts as pending on the next
        // delivered load.
        if (getContextProvider() == null || getContextProvider().getLoaderActivity().getLoaderContext() == null) {
            return;
        }
        CursorAdapter adapter = getListAdapter();
        // For example, last modus Normal and current modus edit gives true, and a new edit adapter
        // replaces the existing one even though an adapter is already set.
        boolean modusChanged = getModus() != getLastModus();
        if (modusChanged || adapter == null) {
            Ln.d("fc_tmp", "SCBaseGroupDetailLoaderHandler.onContactsLoadFinished() - current Adapter is null...");

            if (getContextProvider() == null) {
                //Should never happen!

                Ln.e("fc_error", "* * * Error: SCBaseGroupDetailLoaderHandler.onContactsLoadFinished() - Mediator is null!");
                return;
            }

            Ln.d("fc_tmp", "SCBaseGroupDetailLoaderHandler.onContactsLoadFinished() - create new adapter...");
            // The cursor goes straight to the adapter factory method; no separate swapCursor is
            // made in this branch.
            adapter = getModus() == SCListModus.Normal ? onCreateAapder(data) : onCreateEditAapder(data);

            Ln.d("fc_tmp", "SCBaseGroupDetailLoaderHandler.onContactsLoadFinished() - swapping cursor...");
            Ln.d("fc_tmp", "SCBaseGroupDetailLoaderHandler.onContactsLoadFinished() - swapping cursor... - done");


            // Setting the adapter replaces any adapter of the other modus still attached to the
            // list.
            getListViewProvider().getListView().setAdapter(adapter);
            Ln.d("fc_tmp", "SCBaseGroupDetailLoaderHandler.onContactsLoadFinished() - new adpapter successfully set.");
        } else {
            Ln.d("fc_tmp", "SCBaseGroupDetailLoaderHandler.onContactsLoadFinished() - current Adapter is already set...");
            Ln.d("fc_tmp", "SCBaseGroupDetailLoaderHandler.onContactsLoadFinished() - swapping current cursor...");
            // Same modus and an adapter already set, so only the data changes.
            adapter.swapCursor(data);
            Ln.d("fc_tmp", "SCBaseGroupDetailLoaderHandler.onContactsLoadFinished() - swapping current cursor... - done");
        }
        // Recorded only after the adapter matches the modus, so the next load compares against
        // what is on screen.
        setLastModus(getModus());
        Ln.d("fc_tmp", "SCBaseGroupDetailLoaderHandler.onContactsLoadFinished() - done.");
    }
}
