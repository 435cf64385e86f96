/*
 * View holder contract for contact rows, adding online status and user name text views to the list
 * item and picture holder contracts.
 */
package com.belmevia.sdk.pub.gui.friendlistitem.controller.core;

import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IListItemViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.IPictureViewHolder;

public interface IBaseContactListItemViewHolder extends IListItemViewHolder, IPictureViewHolder {
	TextView 	getItemOnlineStatus();
	TextView 	getItemUserNameView();
}
