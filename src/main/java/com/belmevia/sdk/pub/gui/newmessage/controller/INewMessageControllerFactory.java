/*
 * Narrows IControllerFactory's product to INewMessageController and adds no members.
 */
package com.belmevia.sdk.pub.gui.newmessage.controller;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;

public interface INewMessageControllerFactory extends IControllerFactory<INewMessageController>{

}
