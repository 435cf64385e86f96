/*
 * Declares a friend-selection controller that can also create a group from the chosen members.
 */
package com.belmevia.sdk.pub.gui.addgroup.controller;

import com.belmevia.sdk.pub.gui.selectfriends.controller.ISelectFriendsController;

public interface IAddGroupController extends ISelectFriendsController {
	void onCreateGroup(String[] to);
}
