/*
 * Controls a call-type board list item: it builds a view holder with call, video and message
 * buttons and wires each button to a click handler. Each handler passes the event's friend to the
 * shared SCCommunicationButtonsHandler. Before a call or video click is handed on, the friend's id
 * becomes the only selection under a fixed key, unless the id is a phone number. A main-view click
 * clears missed calls for that friend and then runs the base behaviour. showContactDetail opens
 * the contact-detail screen for the friend unless the friend's manager reports a test call.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.content.Intent;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.activities.SCContactDetailFragmentActivity;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.datamanager.MissedCallManager;
import com.belmevia.sdk.pub.gui.boardlistitem.decorator.IBoardListItemCallDecorator;
import com.belmevia.sdk.pub.gui.core.common.SCCommunicationButtonsHandler;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.util.SCSelectionManager;

public class SCBoardListItemCallController extends SCBoardListItemBaseController<IBoardListItemCallViewHolder, IBoardListItemCallDecorator> implements IBoardListItemCallController{
	
	/**
	 * Selection key written by onPrepareCommunaticationButtonClicked; it is cleared before each
	 * add, so it holds at most the one id added there.
	 */
	private static final String EXTRA_ACTIVE_FRIEND = "active_friend";
	
	/**
	 * Fixes the item type to Call; the factory creates this controller for BoardListItemType.Call.
	 */
	public SCBoardListItemCallController(View view, SCViewDescription description, SCBoardEventData data) {
		super(BoardListItemType.Call, view,  description, data);
	}
	@Override
	public void onMainViewClick(View v) {
		// With no data or no friend, missed-call clearing is skipped, but the base click still
		// runs.
		if(getData() != null && getData().getFriend() != null){
			MissedCallManager.clear(this.getData().getFriend().getId());
		}
		super.onMainViewClick(v);
	}
	
	@Override
	public void onButtonCallClick(View v) {
		Ln.d("fc_tmp", "DefaultBoardListItemCallMediator.onButtonCallClick()");
		// Without data or a friend the click does nothing; the selection is updated before the
		// handler is called, so it is already set when processCallClicked runs.
		if(getData() != null && getData().getFriend()!= null){
			onPrepareCommunaticationButtonClicked();
		    SCCommunicationButtonsHandler.instance().processCallClicked(getContext(), this, getData().getFriend());
		}
	}
	
	@Override
	public void onButtonVideoClick(View v) {
		Ln.d("fc_tmp", "DefaultBoardListItemCallMediator.onButtonVideoClick()");
		if(getData() != null && getData().getFriend()!= null){
			onPrepareCommunaticationButtonClicked();
		    SCCommunicationButtonsHandler.instance().processVideoClicked(getContext(), this, getData().getFriend());
		}		
	}
	
	@Override
	public void onButtonMessageClick(View v) {
		Ln.d("fc_tmp", "DefaultBoardListItemCallMediator.onButtonMessageClick()");
		// Unlike call and video, a message click leaves the active-friend selection untouched.
		if(getData() != null && getData().getFriend()!= null){
		    SCCommunicationButtonsHandler.instance().processSendMessageClicked(getContext(), this, getData().getFriend());
		}	
	}
	
	@Override
	public IBoardListItemCallViewHolder onCreateViewHolder(View v, SCViewDescription description) {
		return new SCBoardListItemCallViewHolder(v, description);
	}	
	
	/**
	 * Base binding runs first, then one listener per button; a button the holder returns as null
	 * gets no listener.
	 */
	@Override
	protected void onBindViewHolder(IBoardListItemCallViewHolder vh) {
		super.onBindViewHolder(vh);
		onBindButtonCall(vh);
		onBindButtonVideo(vh);
		onBindButtonMessage(vh);
	}
	
	private void onBindButtonCall(IBoardListItemCallViewHolder vh){
		if(vh.getButtonCall() != null){
			vh.getButtonCall().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onButtonCallClick(v);
				}
			});
		}
	}
	
	private void onBindButtonVideo(IBoardListItemCallViewHolder vh){
		if(vh.getButtonVideo() != null){
			vh.getButtonVideo().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onButtonVideoClick(v);
				}
			});
		}
	}
	
	private void onBindButtonMessage(IBoardListItemCallViewHolder vh){
		if(vh.getButtonMessage() != null){
			vh.getButtonMessage().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onButtonMessageClick(v);
				}
			});
		}
	}
	
	/**
	 * Requires non-null data and friend, which both callers check first. For a phone-number id
	 * nothing changes, so any earlier selection under the key stays.
	 */
	private void onPrepareCommunaticationButtonClicked(){
		if(!StringUtils.isPhoneNumber(getData().getFriend().getId())){
			SCSelectionManager.instance().clear(EXTRA_ACTIVE_FRIEND);
			SCSelectionManager.instance().addToSelection(EXTRA_ACTIVE_FRIEND, getData().getFriend().getId());
		}
	}
	
	protected void showContactDetail() {
		// Any exception, including one from a null data, friend or manager, is caught and printed,
		// so a failure here never reaches the caller.
		try{
			if(!getData().getFriend().getManager().isTestCall()){
				Intent i = new Intent(getContext(), SCContactDetailFragmentActivity.class);
	    	    i.putExtra("sc_extra_userids", this.getData().getFriend().getId());		    	
	    	    i.putExtra("sc_extra_user_type", this.getData().getFriend().getUserType());
	    	    getContext().startActivity(i);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * Returns null when no data is bound.
	 */
	@Override
	public String getUserid() {
		return this.getData() != null?this.getData().getUserid():null;
	}
}
