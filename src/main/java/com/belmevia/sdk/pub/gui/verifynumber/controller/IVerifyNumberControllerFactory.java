package com.belmevia.sdk.pub.gui.verifynumber.controller;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;

/**
 * Factory defining the base controller for VerifyNumberView
 */
public interface IVerifyNumberControllerFactory extends IControllerFactory<IVerifyNumberController> {
}
