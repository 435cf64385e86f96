/*
 * Board filter-list decorator whose two hooks hand off to the board controller: one gives the
 * filter description text, the other whether a filter is active.
 */
package com.belmevia.sdk.pub.gui.board.decorator;

import com.belmevia.sdk.pub.gui.board.controller.IBoardController;
import com.belmevia.sdk.pub.gui.core.decorator.BaseFilterListDecorator;

public class SCBoardDecorator extends BaseFilterListDecorator<IBoardController> implements IBoardDecorator {

	public SCBoardDecorator() { }
	
	@Override
	protected String getFilterDescription(IBoardController controller){ return controller.createFilterDescription(); }

	@Override
	protected boolean isFilterActive(IBoardController controller) { return controller.isFilterActive(); }
}
