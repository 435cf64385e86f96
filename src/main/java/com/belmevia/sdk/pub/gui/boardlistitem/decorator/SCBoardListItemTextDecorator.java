/*
 * Fills a plain text board row. After base decoration, it checks that the controller, its data and
 * its view holder exist. It then sets the message text and colours it by whether the event is
 * incoming or outgoing.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.decorator;

import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemTextController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemTextViewHolder;

public class SCBoardListItemTextDecorator extends SCBoardListItemBaseDecorator<IBoardListItemTextController, IBoardListItemTextViewHolder>
	implements IBoardListItemBaseDecorator<IBoardListItemTextController, IBoardListItemTextViewHolder> {

	public SCBoardListItemTextDecorator(){
		super(true, false);
	}

	
	@Override
	public void decorate(IBoardListItemTextController controller) {
		super.decorate(controller);
		// Base decoration has already run, so the check only guards the text step below.
		if(controller == null || controller.getData() == null || controller.getViewHolder() == null){
			Ln.e("fc_error", "* * * Error: BoardListItemTextDecorator.decorate() - invalid data: %s", controller);
			return;
		}
		
		try{
			onDecorateText(controller);
		}
		catch(Exception e){
			// Exceptions from the text step are printed and not passed on.
			e.printStackTrace();
		}
	}

	
	public void onDecorateText(IBoardListItemTextController controller){
		TextView textView = controller.getViewHolder().getTextView();
		// Without a text view, neither the text nor the colour is set.
		if(textView == null){
			Ln.d("fc_error", "* * * Warning - BoardListItemTextDecorator.decorateText() - TextView not defined!");
			return;
		}
		
		textView.setText(controller.getData().getManager().getMessageText());
		textView.setTextColor(getTextColor(controller));
	}
	
	
	/**
	 * Incoming events get the incoming colour; every other event type gets the outgoing colour.
	 */
	public int getTextColor(IBoardListItemTextController controller){
		int textColor;
		if(controller.getData().getManager().getEventType().isIncoming()){
			textColor = controller.getContext().getResources().getColor(R.color.sc_board_incoming_text);
		}
		else{
			textColor = controller.getContext().getResources().getColor(R.color.sc_board_outgoing_text);
		}

		return textColor;
	}

}
