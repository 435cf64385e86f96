/*
 * Declares the factory contract for group member rows: given a row view, its view description and
 * the member's friend data, it returns that row's controller.
 */
package com.belmevia.sdk.pub.gui.groupmembers.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public interface IGroupMemberListItemControllerFactory extends IListItemControllerFactory<SCFriendData, IGroupMemberListItemController> {
	public IGroupMemberListItemController onCreateController(View view, SCViewDescription vd, SCFriendData data);
}
