/*
 * Factory contract that produces friends-list controllers.
 */
package com.belmevia.sdk.pub.gui.friends.controller;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;

public interface IFriendsControllerFactory extends IControllerFactory<IFriendsController> {
}
