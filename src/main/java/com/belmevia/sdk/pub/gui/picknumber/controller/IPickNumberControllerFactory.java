/*
 * Factory type that yields pick-number controllers through the generic factory contract.
 */
package com.belmevia.sdk.pub.gui.picknumber.controller;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;

public interface IPickNumberControllerFactory
	extends IControllerFactory<IPickNumberController> 
{

}
