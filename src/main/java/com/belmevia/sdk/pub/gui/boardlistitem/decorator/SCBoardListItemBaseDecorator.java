/*
 * Fills the shared views of a board list item from the controller's event data: the status icon,
 * the author header, the time footer, the resolved phone-number name and the user picture.
 * decorate() checks the controller and its data, then runs the four hooks in a fixed order, so
 * onDecorateHeaderExtra can replace the header text that onDecorateHeaderAndFooter has just set.
 * Content-specific subclasses override or extend these hooks for their own view holder. Pictures
 * go through the shared bitmap manager, and the bitmap is handed to the controller's
 * remote-picture listener.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.decorator;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.transfer.registry.StringSetRegistry;
import com.belmevia.sdk.lib.mediainfo.IntegerMap;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.util.ContactExtra;
import com.belmevia.sdk.lib.util.cache.PhoneNameMap;
import com.belmevia.sdk.lib.ui.update.VisibilitySetter;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemBaseController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.storage.SCBitmapManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base class for all decorators. Each list item content requires
 * its own view holder and controller, but the basic functionality
 * of all board content list items is quite the same: the picture, the
 * header and footer dates, etc.
 * 
 * This class assumes to find all required view components in M in order
 * to decorate everything. It does not make any difference in which
 * container these views are placed.
 */
public abstract class SCBoardListItemBaseDecorator<M extends IBoardListItemBaseController<V>, V extends IBoardListItemBaseViewHolder> extends SCBaseDecorator<M> 
	implements IBoardListItemBaseDecorator<M, V>
{
	/**
	 * Built once in the constructor and shared by every item this decorator renders.
	 */
	private final SimpleDateFormat _dateFormat;
	/**
	 * Localized label that replaces the author for every outgoing message.
	 */
	private final String _authorMe;
	
	/**
	 * Applied to the header and footer views on each onDecorateHeaderAndFooter call; the
	 * constructor sets both flags, so the footer's default of true is always overwritten.
	 */
	public boolean _showHeader;
	private boolean _showFooter =true;
	
	
	public SCBoardListItemBaseDecorator(boolean headerVisible, boolean footerVisible) {
		String dateFormatPattern = C2CallSdk.instance().getContext().getResources().getString(
				R.string.sc_date_pattern_without_date);
		
		// An empty pattern resource falls back to the default-locale SimpleDateFormat instead of
		// producing an empty footer.
		_dateFormat = StringUtils.isEmpty(dateFormatPattern)
				? new SimpleDateFormat() : new SimpleDateFormat(dateFormatPattern);
		_authorMe = C2CallSdk.instance().getContext().getString(R.string.sc_std_label_author_me);
		_showHeader=headerVisible;
		_showFooter = footerVisible;
	}

	
	
	
	@Override
	public void decorate(M model) {
		// Without a controller or event data there is nothing to decorate, so the item's views are
		// left as they are.
		if(model == null || model.getData() == null){
			//TODO: handle that error!
			Ln.e("fc_error", "* * * Error: BoardListItemBaseDecorator.decorate() - invalid data: %s", model);
			return;
		}
		// Any exception stops the remaining hooks and is only printed, so one faulty item ends up
		// partly decorated rather than breaking the list.
		try {
			
			onDecorateStatusIcon(model);
			onDecorateHeaderAndFooter(model);
			// Runs after the header step because, for phone-number authors, it overwrites the
			// header text with the resolved name.
			onDecorateHeaderExtra(model);
			onDecorateUserPicture(model);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Lets callers refresh only the status icon without re-running the header, footer and picture
	 * steps.
	 */
	public void decorateStatusIcon(M model){
		onDecorateStatusIcon(model);
	}
	
	@Override
	public void onDecorateStatusIcon(M model){
		Ln.d("fc_tmp", "BoardListItemBaseDecorator.onDecorateStatusIcon() - %d", model.getData().getStatus());
		
		int statusIconId = 0;
		
		// The master id is the key for the cached status in IntegerMap.
		String messageId = model.getData().getManager().getMasterId();		

		// a cached status for the message takes precedence over the stored one
		Integer status = IntegerMap.getInstance().getValue(messageId);
		if(status == null){
			status = (int)model.getData().getStatus();
		}
		
		// Only message events choose an icon; CallIn, CallOut and any unlisted type keep 0.
		switch(model.getData().getManager().getEventType()){
		case MessageIn:
			statusIconId = getStatusIconForIncomingMessage(model, status);
			break;
		case MessageOut:
			statusIconId = getStatusIconForOutgoingMessage(model, status);
			break;
		case CallIn:
			break;
		case CallOut:
			break;			
		}		
		
		setImageResource(model.getViewHolder().getItemStatusIcon(), statusIconId);

	}
	
	@Override
	public void onDecorateHeaderAndFooter(M model) {
		// The timestamp is taken as epoch milliseconds, as required by the Date constructor.
		Date date = new Date(model.getData().getTimestamp());
		String dateTxt = _dateFormat.format(date).toString();
		String authorTxt = StringUtils.shorten(getAuthor(model), 35);
		SCBoardEventType eventType = model.getData().getManager().getEventType();
		// Incoming messages and calls take the "in" header colour; MessageOut, CallOut and all
		// other types take the "out" colour.
		boolean isIn = eventType == SCBoardEventType.MessageIn 
				|| eventType == SCBoardEventType.CallIn;
		int headerTextColorId = isIn ? R.color.view_content_messages_history_list_item_header_in_color 
				: R.color.view_content_messages_history_list_item_header_out_color; 
		TextView itemHeaderView = model.getViewHolder().getItemHeaderView();
		TextView itemFooterView = model.getViewHolder().getItemFooterView();
				
		setTextColor(itemHeaderView, model.getContext().getResources().getColor(headerTextColorId));
		setText(itemHeaderView, authorTxt);
		// Clears drawables set earlier on the same header view, such as the call icon the call
		// decorator adds after this step.
		setCompoundDrawables(itemHeaderView, null, null, null, null);
		
		setText(itemFooterView, dateTxt);
		
		// Visibility is applied after the texts, so a hidden header or footer still carries
		// current content.
		new VisibilitySetter(model.getViewHolder().getItemHeaderView(), _showHeader).run();
		new VisibilitySetter(model.getViewHolder().getItemFooterView(), _showFooter).run();
	}

	@Override
	public void onDecorateHeaderExtra(M model) {
		// Uses the same author text as the header; a null result is turned into an empty string.
		String text = StringUtils.shorten(getAuthor(model), 35);
		Ln.d("fc_tmp", "BoardListItemBaseDecorator.onDecorateHeaderExtra() - text: %s ", text);
		if(text == null)
			text = "";
		
		int visibility = View.GONE;
		// A name is resolved only when the holder has an extra view and the author looks like a
		// phone number; otherwise the raw author goes to the extra view, which stays GONE.
		if(model.getViewHolder().getItemHeaderExtraView() != null && StringUtils.isPhoneNumber(text)){
			PhoneNameMap phoneNames = PhoneNameMap.getInstance();
			String name = StringUtils.isEmpty(text) ? null : phoneNames.get(text);			
			if(name == null)
				name = text;
			
		
			// Example: author "+4930123" cached as "Office" puts "Office" in the header and shows
			// the number in the visible extra view. With no cached name, name equals text, so the
			// header keeps the number and the extra view is cleared and hidden.
			boolean sameName = text.equals(name);
			
			if(sameName){
				name = text;
				text = null;
				visibility = View.GONE;
			}
			else {				
				visibility = View.VISIBLE;
			}
			
			Ln.d("fc_tmp", "BoardListItemBaseDecorator.onDecorateHeaderExtra() - resolved name: %s (%s)",
					name, text);
			
			setText(model.getViewHolder().getItemHeaderView(), name);
			setText(model.getViewHolder().getItemHeaderExtraView(), text);
					
		}
		else {
			
			Ln.d("fc_tmp", "BoardListItemBaseDecorator.onDecorateHeaderExtra() - no phone number: %s ", text);
			setText(model.getViewHolder().getItemHeaderExtraView(), text);
		}
		setVisibility(model.getViewHolder().getItemHeaderExtraView(), visibility);
		
	}

	
	
	/**
	 * Resolution order: outgoing messages give the "me" label; a phone-number user id is returned
	 * as is; missing friend data gives ""; group friends give the sender prefix; all others give
	 * the friend's display name.
	 */
	private String getAuthor(M model) {
		
		if(model.getData() == null)
			return "";

		Ln.d("fc_tmp", "BoardListItemBaseDecorator.getAuthor() - %s", model.getData().getManager().getFriendId());
		
		if(model.getData().getManager().getEventType() == SCBoardEventType.MessageOut){
			return _authorMe;
		}
		else {
			if(StringUtils.isPhoneNumber(model.getData().getUserid())){
				return model.getData().getUserid();
			}
			else {
				if(model.getData().getFriend() == null){	
					Ln.d("fc_tmp", "BoardListItemBaseDecorator.getAuthor() - no FriendData found for event: %s", model.getData().getId());
					return "";
				}
				// user type 2: group
				else if(model.getData().getFriend().getUserType() == 2){
					return getAuthorInGroup(model.getData());
				}
				// use friendname
				else
					return model.getData().getFriend().getManager().getDisplayName();
			}
			
		}

	}

	/**
	 * Group descriptions carry the sender before ":\r\n". For example, "Sender:\r\nHello" yields
	 * "Sender". An empty description or a missing delimiter falls back to the group's display
	 * name.
	 */
	private String getAuthorInGroup(SCBoardEventData data) {
		final String delimiter = ":\r\n";
		String description = data.getDescription();
		Ln.d("fc_tmp", "BoardListItemBaseDecorator.getAuthorInGroup() - %s", description);
		if(StringUtils.isEmpty(description))
			return data.getFriend().getManager().getDisplayName();
		
		
		int pos = description.indexOf(delimiter);
		String ret = pos < 0 ? data.getFriend().getManager().getDisplayName() 
				: description.substring(0, pos);		
		
		return ret;
		
	}




	@Override
	public void onDecorateUserPicture(M model) {
		// Detaches the controller's listener from the bitmap manager before a new picture is
		// chosen for this item.
		SCBitmapManager.instance().deleteListener(model.getRemotePictureListener());		
		
		// Holders without a picture view skip the picture step entirely.
		if(model.getViewHolder().getItemPicture() != null){
			SCFriendData friendData = model.getData().getFriend();
			Ln.d("fc_tmp", "SCBoardListItemBaseDecorator.onDecorateUserPicture() - friend: %s", friendData);
			if(friendData == null){
				int pictureId = R.drawable.sc_std_picture_user_src;
				setImageResource(model.getViewHolder().getItemPicture(), pictureId);
			}
			else {
				String userPictureUrl = friendData.getManager().getImage(false);
				Ln.d("fc_tmp", "SCBoardListItemBaseDecorator.onDecorateUserPicture() - url: %s", userPictureUrl);

				// An empty image URL falls back to one built from the "fb" open id; if that is
				// empty too, a default picture chosen by user type is used.
				if(StringUtils.isEmpty(userPictureUrl)){
					String facebookId = friendData.getManager().getOpenId("fb");
					userPictureUrl = ContactExtra.getFacebookPictureUrl(facebookId, false);
				}
				if(!StringUtils.isEmpty(userPictureUrl)){
					setPictureByUrl(model, userPictureUrl);
				}
				else 
					setDefaultPicture(model, friendData);
			}
		}
		
	}




	private void setDefaultPicture(M model, SCFriendData friendData) {
		// user type 2: group
		if(friendData.getUserType() == 2){
			setImageResource(model.getViewHolder().getItemPicture(), R.drawable.sc_std_picture_group_src);
		}
		else {
			setImageResource(model.getViewHolder().getItemPicture(), R.drawable.sc_std_picture_user_src);
		}
		
	}




	private void setPictureByUrl(M model, String userPictureUrl) {
		
		Ln.d("fc_tmp", "SCBoardListItemBaseDecorator.setPictureByUrl() - url: %s", userPictureUrl);
		
		// A cached bitmap is handed to the listener right away, so no remote request is made.
		Bitmap bmp = SCBitmapManager.instance().getCachedRemoteBitmap(userPictureUrl);
		if(bmp != null){
			SCBitmapManager.instance().deleteListener(model.getRemotePictureListener());
			model.getRemotePictureListener().onRemoteBitmapLoaded(bmp, userPictureUrl);
		}  
		else {
			Ln.d("fc_tmp", "SCBoardListItemBaseDecorator.setPictureByUrl() - url not cached");
			// The placeholder stays visible until the listener receives the loaded bitmap; with no
			// listener, no load is started and the placeholder remains.
			model.getViewHolder().getItemPicture().setImageResource(
					R.drawable.sc_std_picture_user_src);
			if(model.getRemotePictureListener() != null){
				Ln.d("fc_tmp", "SCBoardListItemBaseDecorator.setPictureByUrl() - load remote picture");
				SCBitmapManager.instance().getRemoteBitmap(userPictureUrl, 
						model.getRemotePictureListener(), 
						model.getData());
			}
		}
	}



	/**
	 * The icon depends on the controller's getMessageStatus(), not on the status passed in. A
	 * value of 3 gives the error icon; otherwise the bookmark icon is used when the registry holds
	 * this event id under the friend id; otherwise 0.
	 */
	private int getStatusIconForIncomingMessage(M model, int statusIcon2) {
		final int msgStatus = model.getMessageStatus(); 
		
		Ln.d("fc_tmp", "BoardListItemBaseDecorator.getStatusIconForIncomingMessage() - %d / %d / %d", 
				model.getData().getStatus(), statusIcon2, msgStatus);

		if(msgStatus == 3){
			return R.drawable.sc_icon_msg_status_error;
		}
		else if(StringSetRegistry.getInstance().contains(
				model.getData().getManager().getFriendId(), model.getData().getId())){
			return R.drawable.sc_icon_msg_bookmark;
		}
		return 0;
	}	
	
	/**
	 * Returns the status icon resource for an outgoing message,
	 * or 0 if the status has no icon.
	 */	
	private int getStatusIconForOutgoingMessage(M model, int msgStatus) {
		int iImageResourceId = 0;
		// The status comes from IntegerMap when cached, otherwise from the stored value. For
		// example, 4 gives the read icon, while any unlisted value such as 0 or 1 keeps 0, meaning
		// no icon.
		switch (msgStatus) {
		case -1:
			iImageResourceId = R.drawable.sc_icon_msg_status_pending_4;
			break;
		case 2:
			iImageResourceId = R.drawable.sc_icon_msg_status_ok;
			break;
		case 3:
			iImageResourceId = R.drawable.sc_icon_msg_status_error;
			break;
		case 5:
			iImageResourceId = R.drawable.sc_icon_msg_status_payment;
			break;
		case 4:
			iImageResourceId = R.drawable.sc_icon_msg_status_read;
			break;
		}	
		return iImageResourceId;
				
	}


}
