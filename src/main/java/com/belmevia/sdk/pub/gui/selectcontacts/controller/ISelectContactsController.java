/*
 * Controller contract for the select-contacts screen: a list controller of SCFriendData loaded by
 * SCSelectContactsLoaderHandler, plus a submit-button callback and an explicit commit of the
 * current selection.
 */
package com.belmevia.sdk.pub.gui.selectcontacts.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IListController;
import com.belmevia.sdk.pub.gui.selectcontactlist.controller.ISelectContactItemControllerFactory;
import com.belmevia.sdk.pub.gui.selectcontactlist.loader.SCSelectContactsLoaderHandler;

public interface ISelectContactsController 
	extends IListController<SCFriendData, ISelectContactsViewHolder, ISelectContactItemControllerFactory, SCSelectContactsLoaderHandler >{
	void onButtonSubmitClicked(View view);
	void commitSelection();
}
