/*
 * Typed factory contract that produces controllers for the invite form.
 */
package com.belmevia.sdk.pub.gui.invite.controller;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;

public interface IInviteControllerFactory extends IControllerFactory<IInviteController>{

}
