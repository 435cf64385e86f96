package com.belmevia.sdk.pub.gui.groupmembers.controller;

import com.belmevia.sdk.pub.gui.friendlistitem.controller.core.IBaseContactListItemController;

/*
 * Expected user interactions
 * 
 * - onButtonDetailsClick
 * - onMainViewClick
 * 
 */
public interface IGroupMemberListItemController extends IBaseContactListItemController<IGroupMemberListItemViewHolder>{
		
}
