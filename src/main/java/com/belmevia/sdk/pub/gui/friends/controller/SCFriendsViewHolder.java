/*
 * Friends view holder that passes the view and description unchanged to the base filter-list
 * holder.
 */
package com.belmevia.sdk.pub.gui.friends.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseFilterListViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCFriendsViewHolder extends SCBaseFilterListViewHolder implements IFriendsViewHolder {
	
	public SCFriendsViewHolder(View v, SCViewDescription vd){
		super(v, vd);
	}
}
