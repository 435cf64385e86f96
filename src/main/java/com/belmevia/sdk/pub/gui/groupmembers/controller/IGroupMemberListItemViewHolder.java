/*
 * Marks the view holder type that group member row controllers bind.
 */
package com.belmevia.sdk.pub.gui.groupmembers.controller;

import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemViewHolder;

public interface IGroupMemberListItemViewHolder extends IFriendListItemViewHolder{

}
