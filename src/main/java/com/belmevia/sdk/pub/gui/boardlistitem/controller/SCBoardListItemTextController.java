/*
 * Controls a text board item. setData stores the event and turns on auto-linking in the message
 * text. A main-view click first offers the event's action type to ActionLauncher, then tries
 * link-based handling, and runs the base click only if neither takes it. onShareMessage shares the
 * event description as plain text.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.text.util.Linkify;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.common.ActionType;
import com.belmevia.sdk.lib.action.ActionLauncher;
import com.belmevia.sdk.lib.mediainfo.LinkResolver;
import com.belmevia.sdk.lib.util.ShareUtils;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.gui.boardlistitem.decorator.IBoardListItemTextDecorator;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCBoardListItemTextController extends SCBoardListItemBaseController<IBoardListItemTextViewHolder, IBoardListItemTextDecorator> implements IBoardListItemTextController{
	
	public SCBoardListItemTextController(View view, SCViewDescription description, SCBoardEventData data) {
		super(BoardListItemType.Text, view, description, data);
	}


	/**
	 * After the base stores the data, link settings are applied again, so each rebind keeps links
	 * clickable.
	 */
	@Override
	public void setData(SCBoardEventData d, boolean newInstance) {
		super.setData(d, newInstance);
		onHandleSystemMessage();
	}
	
	@Override
	public void onShareMessage() {
		ShareUtils.shareText(getContext(), getData().getDescription());		
	}

	/**
	 * Data and its manager must be non-null here, because the log call reads the action type.
	 */
	@Override
	public void onMainViewClick(View v) {
		Ln.d("fc_tmp", "DefaultBoardListItemTextMediator.onMessageClicked() - atype: %s", this.getData().getManager().getActionType());
		// The base click runs only when neither handler reports the click as handled.
		if(!onHandleActionType())
			super.onMainViewClick(v);
	}

	
	@Override
	public IBoardListItemTextViewHolder onCreateViewHolder(View v, SCViewDescription description) {
		return new SCBoardListItemTextViewHolder(v, description);
	}
	
	@Override
	protected void onBindViewHolder(IBoardListItemTextViewHolder vh) {
		super.onBindViewHolder(vh);
	}
	
	
	/**
	 * Routes a tap on the message text to onMainViewClick, so it acts like a tap on the item
	 * itself.
	 */
	protected void onBindTextView(IBoardListItemTextViewHolder vh){
		if(vh.getTextView() != null){
			vh.getTextView().setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					onMainViewClick(v);
				}
			});	
		}
	}

	/**
	 * Null data counts as unhandled; through short-circuiting, soft handling is tried only when
	 * ActionLauncher.perform returns false.
	 */
	private boolean onHandleActionType(){
		
		if(getData() == null)
			return false;
		return handleHardMesageType() || handleSoftMessageType();		
	}
	
	private boolean handleHardMesageType(){
		return ActionLauncher.getInstance().perform(getContext(), this.getData().getManager().getActionType());
	}
	
	/**
	 * Only a LocalOfferwall link type from the friend id and description goes on to
	 * isSystemMessageOfferwall; any exception is printed and treated as unhandled.
	 */
	private boolean handleSoftMessageType(){
		try{
			if(getData() != null && getData().getFriend() != null && getData().getDescription() != null){
				LinkResolver.getInstance();
				if(LinkResolver.resolveLinkType(getData().getFriend().getId(), getData().getDescription()) == ActionType.LocalOfferwall){
					return isSystemMessageOfferwall();
				}
			}	
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return false;
	}
	
	private boolean isSystemMessageOfferwall() {
		return false;
	}

	/**
	 * Enables auto-linking for web URLs, email and map addresses and makes links clickable; this
	 * does nothing until a view holder with a text view and data exist.
	 */
	protected void onHandleSystemMessage(){
		
		if(getViewHolder() != null && getViewHolder().getTextView() != null && getData() != null){
			getData().getDescription();
			getViewHolder().getTextView().setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
			
			getViewHolder().getTextView().setLinksClickable(true);
		}

	}




}
