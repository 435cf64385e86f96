/*
 * Marks controller factories whose product is an IForgotPassController.
 */
package com.belmevia.sdk.pub.gui.forgotpassword.controller;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;

public interface IForgotPassControllerFactory extends IControllerFactory<IForgotPassController>{

}
