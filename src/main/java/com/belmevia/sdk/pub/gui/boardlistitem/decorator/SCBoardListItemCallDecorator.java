package com.belmevia.sdk.pub.gui.boardlistitem.decorator;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.db.datamanager.MissedCallManager;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemCallController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemCallViewHolder;

public class SCBoardListItemCallDecorator extends SCBoardListItemBaseDecorator<IBoardListItemCallController, IBoardListItemCallViewHolder> 
	implements IBoardListItemCallDecorator
{
	
	public SCBoardListItemCallDecorator(){
		// Call items show the header but hide the footer.
		super(true, false);
	}


	
	@Override
	public void decorate(IBoardListItemCallController model) {
		// The base call already logs and returns on invalid data, but decorate continues here, so
		// the same check is repeated before the call icon is set.
		super.decorate(model);
		if (model == null || model.getData() == null || model.getViewHolder() == null) {
			// TODO: handle that error!
			Ln.e("fc_tmp", "* * * Warning - BoardListItemCallDecorator.decorate() -- Invalid data!");
			return;
		}
		else {
			onDecorateCallIcon(model);
		}
	}			
		
	/**
	 * Shows a call icon in the item header: missed calls (or calls without
	 * duration) get the missed call icon, others an icon by call direction.
	 */
	@Override
	public void onDecorateCallIcon(IBoardListItemCallController model){
		// A call with zero duration counts as missed even when the missed call store does not list
		// it.
		boolean missed = MissedCallManager.isMissed(model.getData().getUserid(), model.getData().getTimestamp())
				|| model.getData().getDuration() == 0L;
		// CallOut maps to the callout drawable and other calls to the callin drawable.
		int iconResId = missed ? R.drawable.sc_call_histroy_icon_missedcall_src : 
			(model.getData().getManager().getEventType() == SCBoardEventType.CallOut 
			? R.drawable.sc_call_histroy_icon_callout_online_src : R.drawable.sc_call_histroy_icon_callin_online_src );
		// Must run after the base decoration, which clears the header's compound drawables.
		model.getViewHolder().getItemHeaderView().setCompoundDrawablesWithIntrinsicBounds(
				iconResId, 0,0,0);
	}
		




}
