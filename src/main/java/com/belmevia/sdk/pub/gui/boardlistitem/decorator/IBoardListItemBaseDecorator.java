package com.belmevia.sdk.pub.gui.boardlistitem.decorator;

import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemBaseController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;

/**
 * Basic Interface for all board decorators. This interface
 * represents the minimum capabilities (mandatory methods)
 * of every decorator.
 */
public interface IBoardListItemBaseDecorator<M extends IBoardListItemBaseController<V>, V extends IBoardListItemBaseViewHolder> extends IDecorator<M> {
	
	/**
	 * Decorates the status icon from the model M
	 */
	void onDecorateStatusIcon(M model);
	/**
	 * Decorates the UI header and footer components
	 */
	void onDecorateHeaderAndFooter(M model);
	/**
	 * Decorates optional extra header
	 */
	void onDecorateHeaderExtra(M model);
	/**
	 * Decorates the userpicture
	 */
	void onDecorateUserPicture(M model);
	

}
