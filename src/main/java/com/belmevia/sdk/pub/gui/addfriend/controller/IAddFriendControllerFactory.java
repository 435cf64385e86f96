/*
 * Controller factory type fixed to producing IAddFriendController instances.
 */
package com.belmevia.sdk.pub.gui.addfriend.controller;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;

public interface IAddFriendControllerFactory 
	extends IControllerFactory<IAddFriendController>{

}
