/*
 * Contract for the group-detail screen controller. It combines picture and user handling over a
 * group-detail view holder with edit mode, a moderator flag, the group data, picture refresh,
 * saving, and the click and text handlers the view binds to.
 */
package com.belmevia.sdk.pub.gui.groupdetail.controller;

import android.view.View;

import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.gui.core.controller.IPictureController;
import com.belmevia.sdk.pub.gui.core.controller.IUserController;

public interface IGroupDetailController extends IPictureController<IGroupDetailViewHolder>, IUserController<IGroupDetailViewHolder>{
	public boolean isEditing();
	public boolean isModerator();
	public SCFriendGroup getData();

	public void setEditing(boolean value);	
	public void setData(SCFriendGroup data);

	void refreshUserPicture(final boolean allowDownload);
	void refreshUserPicture();
	void onEditGroupNameFocusChange(View v);

	void onEditGroupNameTextChanged(CharSequence s, int start, int before, int count);

	void onButtonCallClick(View v);

	void onButtonVideoCallClick(View v);

	void onButtonMessageClick(View v);

	void onButtonEditClick(View v);
	
	void save();

}
