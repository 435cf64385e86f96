package com.belmevia.sdk.pub.gui.incomingcall.controller;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;

/**
 * Factory type that creates incoming-call controllers; it adds nothing to IControllerFactory.
 */
public interface IIncomingCallControllerFactory extends IControllerFactory<IIncomingCallController> {

}
