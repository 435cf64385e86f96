package com.belmevia.sdk.pub.gui.board.controller;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;

/**
 * The interface of the board controller factory.
 * 
 *
 */
public interface IBoardControllerFactory extends IControllerFactory<IBoardController> {

}
