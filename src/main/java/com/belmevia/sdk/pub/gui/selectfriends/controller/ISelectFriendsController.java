/*
 * Declares the contract for a friend-picking list controller over friend data, its view holder,
 * item controller factory and loader handler, adding a submit-button handler and a call that
 * commits the current selection.
 */
package com.belmevia.sdk.pub.gui.selectfriends.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IListController;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.ISelectFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.selectfriends.loader.SCSelectFriendsLoaderHandler;

public interface ISelectFriendsController extends IListController<SCFriendData, ISelectFriendsViewHolder, ISelectFriendListItemControllerFactory, SCSelectFriendsLoaderHandler<ISelectFriendListItemControllerFactory>> {
	void 	onButtonSubmitClicked(View view);
	void 	commitSelection();
}
