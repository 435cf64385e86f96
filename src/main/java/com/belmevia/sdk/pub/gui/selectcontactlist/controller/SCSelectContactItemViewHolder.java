/*
 * Reuses the select-friend row view holder, whose views and checkbox lookup back the
 * select-contact view holder interface for these rows.
 */
package com.belmevia.sdk.pub.gui.selectcontactlist.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.SCSelectFriendListItemViewHolder;

public class SCSelectContactItemViewHolder extends
		SCSelectFriendListItemViewHolder implements ISelectContactItemViewHolder
{

	public SCSelectContactItemViewHolder(View containerView,
			SCViewDescription viewDesc) {
		super(containerView, viewDesc);
	}



}
