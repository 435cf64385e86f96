/*
 * View holder type used by friends-list controllers.
 */
package com.belmevia.sdk.pub.gui.friends.controller;

import com.belmevia.sdk.pub.gui.core.controller.IFilterListViewHolder;

public interface IFriendsViewHolder extends IFilterListViewHolder {
}
