package com.belmevia.sdk.pub.gui.incomingcall.decorator;

import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.incomingcall.controller.IIncomingCallController;

/**
 * Decorator that fills the incoming-call view from controller data.
 */
public interface ICallInDecorator extends IDecorator<IIncomingCallController> {

}
