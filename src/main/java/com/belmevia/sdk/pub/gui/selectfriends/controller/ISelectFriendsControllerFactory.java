/*
 * Marks the factory type that builds select-friends controllers; it adds no methods of its own.
 */
package com.belmevia.sdk.pub.gui.selectfriends.controller;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;

public interface ISelectFriendsControllerFactory
	extends IControllerFactory<ISelectFriendsController> {

}
