/*
 * Extends the filterable list view holder so callers can reach a submit button.
 */
package com.belmevia.sdk.pub.gui.selectfriends.controller;

import android.widget.Button;

import com.belmevia.sdk.pub.gui.core.controller.IFilterListViewHolder;

public interface ISelectFriendsViewHolder extends IFilterListViewHolder
{

	Button getItemButtonSubmit();
}
