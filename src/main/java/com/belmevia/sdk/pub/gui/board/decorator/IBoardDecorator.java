/*
 * Filter-list decorator type bound to board controllers, adding no members of its own.
 */
package com.belmevia.sdk.pub.gui.board.decorator;

import com.belmevia.sdk.pub.gui.board.controller.IBoardController;
import com.belmevia.sdk.pub.gui.core.decorator.IFilterListDecorator;

public interface IBoardDecorator extends IFilterListDecorator<IBoardController> { }
