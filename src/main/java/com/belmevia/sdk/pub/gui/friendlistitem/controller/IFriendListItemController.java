/*
 * Friend-row controller contract, typed to IFriendListItemViewHolder so that implementations can
 * reach the favorite icon and the details button.
 */
package com.belmevia.sdk.pub.gui.friendlistitem.controller;

import com.belmevia.sdk.pub.gui.core.common.SCListModus;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.core.IBaseContactListItemController;

/**
 * Controller of one friend row; the context dialog of a row calls openDetail, toggleFavorites and
 * shareCallmeLink.
 */
public interface IFriendListItemController extends IBaseContactListItemController<IFriendListItemViewHolder> {
	/**
	 * The list mode this row is shown in; the favorite icon is only shown in Normal mode.
	 */
	SCListModus getModus();

	/**
	 * Returns whether the detail request was handed on; the shown implementation returns false
	 * only when no request listener is set.
	 */
	boolean openDetail();
	void toggleFavorites();
	void shareCallmeLink();
}
