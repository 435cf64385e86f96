/*
 * Contract for the friends-list controller: a filter bit mask, a list mode, a loader handler setup
 * step, the key pair naming where friend and contact selections are stored, and deletion of those
 * selections.
 */
package com.belmevia.sdk.pub.gui.friends.controller;

import com.belmevia.sdk.pub.gui.core.common.SCListModus;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.gui.core.controller.IFilterListController;
import com.belmevia.sdk.pub.util.StringPair;

import java.util.Collection;

public interface IFriendsController extends
        IController<IFriendsViewHolder>,
        IFilterListController<IFriendsViewHolder>{

    int getFilterMask();

    SCListModus getListModus();

    void setListModus(SCListModus listModus);

    void setFilterMask(int filterMask);

    void initLoaderHandler();

    StringPair getSelectionKey();

    void deleteSelectedFriends();

    void onDeleteFriends(Collection<String> friends, Collection<String> contacts);
}
