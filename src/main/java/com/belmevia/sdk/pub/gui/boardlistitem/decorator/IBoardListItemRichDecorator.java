package com.belmevia.sdk.pub.gui.boardlistitem.decorator;

import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemRichController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemRichViewHolder;

/**
 * Decorator for rich content board items; adds text, thumbnail, action button and overlay
 * decoration to the shared base steps.
 */
public interface IBoardListItemRichDecorator extends IBoardListItemBaseDecorator<IBoardListItemRichController, IBoardListItemRichViewHolder> {

	/**
	 * Decorates the board summary of the rich content item
	 */
	void onDecorateText(IBoardListItemRichController model);
	
	/**
	 * Decorates the board thumbnail of the rich content item
	 */
	void onDecorateThumb(IBoardListItemRichController model);
	
	/**
	 * Decorates the action button of the rich content item
	 */
	void onDecorateActionButton(IBoardListItemRichController model);
	/**
	 * Decorates the overlay of the rich content item
	 */
	void onDecorateOverlay(IBoardListItemRichController model);
	
}
