/*
 * Declares the call-item decorator contract: the shared board-item decoration plus one hook that
 * sets the call icon of a call list item.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.decorator;

import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemCallController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemCallViewHolder;

public interface IBoardListItemCallDecorator extends IBoardListItemBaseDecorator<IBoardListItemCallController, IBoardListItemCallViewHolder> {
	
	public void onDecorateCallIcon(IBoardListItemCallController model);
}
