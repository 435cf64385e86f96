/*
 * View holder for text items, adding the message text view.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.widget.TextView;

public interface IBoardListItemTextViewHolder extends IBoardListItemBaseViewHolder{
	public TextView getTextView();
	 
}
