/*
 * Declares the text-item decorator contract: the shared board-item decoration plus one hook that
 * fills in the text of a text list item.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.decorator;

import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemTextController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemTextViewHolder;

public interface IBoardListItemTextDecorator extends IBoardListItemBaseDecorator<IBoardListItemTextController, IBoardListItemTextViewHolder> {

	public void onDecorateText(IBoardListItemTextController controller);
	
}
