/*
 * Narrows the generic list-item factory to friend rows: each call gets the row view, its view
 * description and the row's SCFriendData, and returns the controller for that row.
 */
package com.belmevia.sdk.pub.gui.friendlistitem.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Creates one friend row controller per list row.
 */
public interface IFriendListItemControllerFactory extends IListItemControllerFactory<SCFriendData, IFriendListItemController> {
	IFriendListItemController onCreateController(View view, SCViewDescription vd, SCFriendData data);
}
