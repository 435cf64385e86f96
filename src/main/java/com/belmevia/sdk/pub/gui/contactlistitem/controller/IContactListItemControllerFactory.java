/*
 * Factory contract for contact list rows: given a row's view, its view description and its friend
 * data, it returns the controller for that row.
 */
package com.belmevia.sdk.pub.gui.contactlistitem.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public interface IContactListItemControllerFactory extends IListItemControllerFactory<SCFriendData, IContactListItemController> {
    IContactListItemController onCreateController(final View view, final SCViewDescription vd, final SCFriendData data);
}
