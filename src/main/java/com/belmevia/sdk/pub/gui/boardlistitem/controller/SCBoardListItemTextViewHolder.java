/*
 * Holds the message TextView of a text board item, found through the view description by
 * VD_MESSAGE; the rich item holder extends it.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCBoardListItemTextViewHolder extends SCBoardListItemBaseViewHolder implements IBoardListItemTextViewHolder {

		
		public static int VD_MESSAGE	= nextVdIndex();

		
		public TextView _textMessage;
		
		public SCBoardListItemTextViewHolder(View v, int[][] vds) {
			this(v, new SCViewDescription(vds));
		}
		
		public SCBoardListItemTextViewHolder(View view, SCViewDescription description) {
			super(view, description);
			
			// The view at VD_MESSAGE must be a TextView, or the cast throws.
			_textMessage = (TextView)description.getView(view, VD_MESSAGE);
		}

		@Override
		public TextView getTextView() {
			return _textMessage;
		}
	}
