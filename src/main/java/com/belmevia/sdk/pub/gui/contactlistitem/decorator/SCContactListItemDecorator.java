/*
 * Fills one contact-list row from a controller's friend data and view holder: name, status line
 * with a leading icon, picture, and favourite marker. decorate first checks that the controller,
 * its context, data and view holder are present, then runs five steps in a fixed order. The
 * status-icon step runs after the online-status step and overwrites the same TextView's text with
 * the contact's email, then sets that view's visibility. The two online icons are loaded once into
 * static fields and shared by every row. Pictures come from the bitmap cache at once, or arrive
 * later through the controller's remote picture listener.
 */
package com.belmevia.sdk.pub.gui.contactlistitem.decorator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.lib.connectivity.DisplayNameStyleHolder;
import com.belmevia.sdk.lib.util.cache.FriendIndex;
import com.belmevia.sdk.lib.util.ContactExtra;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.common.SCGroupCall;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.core.SCProfileHandler;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.datamanager.FavoriteManager;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemController;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemViewHolder;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.storage.SCBitmapManager;

public class SCContactListItemDecorator<T extends IContactListItemController> extends SCBaseDecorator<T> implements IDecorator<T>{

	/**
	 * Static, so every decorator instance shares one Drawable whose bounds were set against the
	 * first TextView passed in.
	 */
	private static Drawable iconOnline;
	private static Drawable iconOnlineVideo;
	
	public SCContactListItemDecorator(){
		
	}
	
	/**
	 * Returns null when there is no context, which leaves the row without a left icon; otherwise
	 * loads and sizes the icon on first use only.
	 */
	private static Drawable getIconOnline(Context context, TextView textView){
		if(context == null)
			return null;
		
		if(iconOnline == null){
			iconOnline = context.getResources().getDrawable(R.drawable.sc_friends_icon_online);	
			adjustIcon(iconOnline, context, textView);
		}
		
		return iconOnline;
	}

	private static Drawable getIconOnineVideo(Context context, TextView textView){
		if(context == null)
			return null;
		
		if(iconOnlineVideo == null){
			iconOnlineVideo = context.getResources().getDrawable(R.drawable.sc_friends_icon_onlinevideo);	
			adjustIcon(iconOnlineVideo, context, textView);
		}
		
		return iconOnlineVideo;
	}
	
	/**
	 * Shrinks the icon to the text line height and keeps its aspect ratio, but never enlarges it.
	 * With line height 20 and an intrinsic size of 30x40, the factor is 0.5, giving bounds 15x20.
	 * With line height 50 the factor 1.25 is capped to 1, so the bounds stay 30x40.
	 */
	private static void adjustIcon(Drawable icon, Context context, TextView textView){
		float factor_h = ((float)textView.getLineHeight())/((float)icon.getIntrinsicHeight());
		int height = textView.getLineHeight();
		if(factor_h > 1.0f){
			height = icon.getIntrinsicHeight();
			factor_h = 1.0f;
		}
		
		int width = Math.round(icon.getIntrinsicWidth()*factor_h);
		icon.setBounds(0, 0, width, height);
	}

	@Override
	public void decorate(T controller) {
		// The later steps dereference data, view holder and context without checks, so all four
		// must be present before any of them runs.
		boolean valid = (controller != null && 
						 controller.getContext(false) != null &&
						 controller.getData() != null &&
						 controller.getViewHolder() != null) ? true : false;
		
		if(!valid){
			Ln.e("fc_error", "* * * Error: FriendListItemDecorator.decorate() - invalid data: %s", controller);
			return;
		}
		
		// The order matters: onDecorateStatusIcon writes the same status TextView after
		// onDecortateOnlineStatus, so its text and visibility win.
		onDecorateTitle(controller);
		onDecortateOnlineStatus(controller);
		onDecorateStatusIcon(controller);
		onDecoratePicture(controller);
		onDecorateFavoriteIcon(controller);
	}
	
	protected void onDecorateFavoriteIcon(T controller){
		if(controller != null){
			String id = controller.getData().getId();
			// A null or empty id counts as not favourite and hides the icon with GONE, which frees
			// its space.
			boolean isFavorite = !StringUtils.isEmpty(id) ? FavoriteManager.isFavorite(id) : false;
			setVisibility(controller.getViewHolder().getItemFavoriteIcon(), isFavorite ? View.VISIBLE : View.GONE);
		}
	}
	protected void onDecorateTitle(T controller){
		DisplayNameStyleHolder.getInstance().getFormatter();
		String displayName = StringUtils.nullToEmpty(controller.getData().getDisplayName());
		
		setText(controller.getViewHolder().getItemUserNameView(), displayName);
		int color = controller.getContext().getResources().getColor(R.color.view_content_messages_list_item_title_contact_color);
		setTextColor(controller.getViewHolder().getItemUserNameView(), color);
	}
	
	protected void onDecoratePicture(T controller){
		Ln.d("fc_tmp", "SCContactListItemDecorator.onDecoratePicture() - isLocal: %b", controller.getData().getManager().isLocal());
		
		// Removes this controller's listener from the bitmap manager before a new source is
		// chosen, so a request from an earlier bind of the row does not stay registered.
		SCBitmapManager.instance().deleteListener(controller.getRemotePictureListener());
		if(controller.getViewHolder().getItemPicture() != null){
			if(controller.getData() != null){
				// The source is chosen in order: local contacts get the default picture, callme
				// links get a fixed drawable, and others use their image URL.
				if(controller.getData().getManager().isLocal())
					setPictureByContactContract(controller);
				else if(SCProfileHandler.instance().isCallmeLink(controller.getData()))
					controller.getViewHolder().getItemPicture().setImageResource(R.drawable.sc_std_picture_callmelink_src);
				else{
					String pictureUrl = controller.getData().getManager().getImage(false);
					if(StringUtils.isEmpty(pictureUrl)){
						// With no image URL, the picture URL is built from the "fb" open id; if
						// that is also empty, the default picture is used.
						String openId = controller.getData().getManager().getOpenId("fb");
						pictureUrl = ContactExtra.getFacebookPictureUrl(openId, false);
					}
					if(!StringUtils.isEmpty(pictureUrl))
						setPictureByUrl(controller, pictureUrl);
					else
						setDefaultPicture(controller);
				}
			}
			else
				controller.getViewHolder().getItemPicture().setImageResource(R.drawable.sc_std_picture_contact_src);
		}
	}
	
	private void setPictureByContactContract(T controller){
		setDefaultPicture(controller);
	}
	
	private void setDefaultPicture(T controller){
		// user type 2 is a group
		if(controller.getData().getUserType() == 2)
			setImageResource(controller.getViewHolder().getItemPicture(), R.drawable.sc_std_picture_group_src);
		else
			setImageResource(controller.getViewHolder().getItemPicture(), R.drawable.sc_std_picture_user_src);
	}
	
	private void setPictureByUrl(T controller, String url){
		// On a cache hit the bitmap reaches the listener synchronously. On a miss the user
		// placeholder is shown and an asynchronous load is started with the friend data, but only
		// if a listener exists; otherwise the placeholder stays.
		Bitmap bmp = SCBitmapManager.instance().getCachedRemoteBitmap(url);
		if(bmp != null){
			SCBitmapManager.instance().deleteListener(controller.getRemotePictureListener());
			controller.getRemotePictureListener().onRemoteBitmapLoaded(bmp, url);
		}
		else{
			controller.getViewHolder().getItemPicture().setImageResource(R.drawable.sc_std_picture_user_src);
			if(controller.getRemotePictureListener() != null){
				SCBitmapManager.instance().getRemoteBitmap(url, controller.getRemotePictureListener(), controller.getData());	
			}
		}
	}
	
	protected void onDecortateOnlineStatus(T controller){
		
		SCOnlineStatus status = controller.getData().getManager().getStatus();
		String statusText = status.toString();
		
		// An empty status string hides the status view; otherwise only its colour is set here.
		if(StringUtils.isEmpty(statusText)){
			setVisibility(controller.getViewHolder().getItemOnlineStatus(), false);
		}
		else{
			
			if(statusText == null)
				setText(controller.getViewHolder().getItemOnlineStatus(), statusText);
			// Green when the status reports online, gray for every other status.
			int color = status.isOnline() ? controller.getContext().getResources().getColor(R.color.dark_green) : controller.getContext().getResources().getColor(R.color.gray);
			setTextColor(controller.getViewHolder().getItemOnlineStatus(), color);
		}
	}
	
	protected void onDecorateStatusIcon(T controller){
		TextView textView = controller.getViewHolder().getItemOnlineStatus();
		
		if(textView != null){
			textView.setText(getOnlineStatusText(controller));
		
			int visibility = getOnlineStatusVisibility(controller.getData());
			
			SCGroupCall call = getActiveGroupCall(controller.getData());
			
			Drawable icon = null;
			
			// An active group call overrides the contact's own status: a video call gets the video
			// icon and any other call gets the plain online icon.
			if(call != null){
				if(call.isVideoCall()){
					icon = getIconOnineVideo(controller.getContext(), textView);
				}
				else
					icon = getIconOnline(controller.getContext(), textView);
			} else {
			
				// Case order does not affect matching. Offline gets an icon only for a local
				// contact whose email is in FriendIndex, OnlineVideo gets the video icon, and
				// every other status gets the online icon.
				switch(controller.getData().getManager().getStatus()){
					case Offline:
						if(controller.getData().getManager().isLocal() && FriendIndex.getInstance().hasEmail(controller.getData().getEmail())){ 
							icon = getIconOnline(controller.getContext(), textView);
						}
						break;
					default:
						icon = getIconOnline(controller.getContext(), textView);
						break;
					case OnlineVideo:
						icon = getIconOnineVideo(controller.getContext(), textView);
						break;
				}
			}
			
			// A null icon clears any left drawable left over from the previous bind of a recycled
			// row.
			textView.setCompoundDrawables(icon, null, null, null);
			
			textView.setVisibility(visibility);
		}
		
	}
	
	private String getOnlineStatusText(T controller){
		return controller.getData().getEmail();		
	}
	
	protected int getOnlineStatusVisibility(SCFriendData data){
		return hideOnlineStatus(data) ? View.INVISIBLE : View.VISIBLE;
	}
	
	/**
	 * The hook for subclasses; here the status is always shown. INVISIBLE keeps the row height
	 * unchanged when hidden.
	 */
	protected boolean hideOnlineStatus(SCFriendData data){
		return false;
	}
	
	/**
	 * Looks up the call in the contact cache by id, but only for user type 2 with status
	 * ActiveGroup; everything else returns null.
	 */
	private SCGroupCall getActiveGroupCall(SCFriendData data){
		if(data != null && data.getUserType() == 2 && data.getManager().getStatus() == SCOnlineStatus.ActiveGroup)
			return ServiceAccessor.getContactCache().getItem(data.getId());
		else
			return null;
	}
	
}
