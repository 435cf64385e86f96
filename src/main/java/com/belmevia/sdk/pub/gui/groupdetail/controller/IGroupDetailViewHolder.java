/*
 * Extends the picture holder with the group-detail widgets: the name editor, member list, online
 * status and moderator texts, and the call, video call, message and edit buttons.
 */
package com.belmevia.sdk.pub.gui.groupdetail.controller;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IPictureViewHolder;

public interface IGroupDetailViewHolder extends IPictureViewHolder {
	EditText getItemEditGroupName();

	ListView getItemListMembers();

	TextView getItemTextOnlineStatus();

	TextView getItemTextModerator();

	View getItemButtonCall();

	View getItemButtonVideoCall();

	View getItemButtonMessage();

	View getItemButtonEdit();

}
