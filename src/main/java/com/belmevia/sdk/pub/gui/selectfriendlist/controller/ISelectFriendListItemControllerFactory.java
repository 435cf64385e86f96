package com.belmevia.sdk.pub.gui.selectfriendlist.controller;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IListItemControllerFactory;

/**
 * Creates select-friend row controllers from friend data.
 */
public interface ISelectFriendListItemControllerFactory extends IListItemControllerFactory<SCFriendData, ISelectFriendListItemController> {

}
