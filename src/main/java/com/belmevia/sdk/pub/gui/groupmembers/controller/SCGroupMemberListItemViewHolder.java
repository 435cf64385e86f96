/*
 * Group member row view holder that relies wholly on the friend list row view holder for its
 * views, adding only the group member interface type.
 */
package com.belmevia.sdk.pub.gui.groupmembers.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.SCFriendListItemViewHolder;

public class SCGroupMemberListItemViewHolder extends SCFriendListItemViewHolder implements IGroupMemberListItemViewHolder {

	public SCGroupMemberListItemViewHolder(View view, SCViewDescription vd) {
		super(view, vd);

	}



}
