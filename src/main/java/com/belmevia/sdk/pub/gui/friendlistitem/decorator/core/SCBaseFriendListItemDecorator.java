/*
 * Fills one friend-list row from the contact data held by a controller: display name, status text
 * and color, a status icon, and a picture. decorate checks that the controller, its context, data
 * and view holder all exist, then runs the four steps in a fixed order. The status icons are
 * loaded once into static fields, sized to the status view's line height, and shared by every row
 * and subclass. A picture is either taken from the bitmap cache at once or requested in the
 * background through the controller's listener. Subclasses can change the icon resources and
 * whether the status is hidden.
 */
package com.belmevia.sdk.pub.gui.friendlistitem.decorator.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.lib.util.ContactExtra;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.common.SCGroupCall;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.core.SCProfileHandler;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.core.IBaseContactListItemController;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.core.IBaseContactListItemViewHolder;
import com.belmevia.sdk.pub.storage.SCBitmapManager;

public abstract class SCBaseFriendListItemDecorator<T extends IBaseContactListItemController< ? extends IBaseContactListItemViewHolder>> extends SCBaseDecorator<T> implements IDecorator<T> {
	
	/**
	 * Shared by all instances and lazily filled, so bounds computed from the first TextView seen
	 * are kept for every later view.
	 */
	private static Drawable iconOffline;
	private static Drawable iconOnline;
	private static Drawable iconOnlineVideo;
	
	/**
	 * A resource id of 0 means no icon: null is returned and nothing is cached.
	 */
	private static Drawable getIconOffline(Context context, TextView view, int resid) {
		if (context == null || resid == 0)
			return null;
		
		if (iconOffline == null) {
			iconOffline = context.getResources().getDrawable(resid);
			adjustIcon(iconOffline, context, view);
		}
		
		return iconOffline;
	}

	private static Drawable getIconOnline(Context context, TextView view, int resid) {
		if (context == null || resid == 0)
			return null;

		if (iconOnline == null) {
			iconOnline = context.getResources().getDrawable(resid);
			adjustIcon(iconOnline, context, view);
		}
		
		return iconOnline;
	}
	
	private static Drawable getIconOnineVideo(Context context, TextView view, int resid) {
		if (context == null || resid == 0)
			return null;

		if (iconOnlineVideo == null) {
			iconOnlineVideo = context.getResources().getDrawable(resid);
			adjustIcon(iconOnlineVideo, context, view);
		}
		
		return iconOnlineVideo;
	}
	
	private static void adjustIcon(Drawable icon, Context context, TextView view) {
		float ratio = view.getLineHeight() / (float)icon.getIntrinsicHeight();
		
		int rtop = 0;
		int rbottom = view.getLineHeight();
		
		if (ratio > 1) {
			rbottom = icon.getIntrinsicHeight();
			ratio = 1;
		}
		int rleft = 0;
		int rright = (int) Math.round((ratio * icon.getIntrinsicWidth()));

		icon.setBounds(rleft, rtop, rright, rbottom);
	}

	@Override
	public void decorate(T controller) {
		
		if(controller == null ||
		   controller.getContext(false) == null ||
		   controller.getData() == null ||
		   controller.getViewHolder() == null) {
			Ln.e("fc_error", "* * * Error: FriendListItemDecorator.decorate() - invalid data: %s", controller);
			return;
		}
		// Steps run in this order; the status-icon step sets visibility after the status text is
		// written.
		onDecorateTitle(controller);
		onDecortateOnlineStatus(controller);
		onDecorateStatusIcon(controller);
		onDecoratePicture(controller);
	}

	private void onDecorateTitle(T controller) {
		
		SCCoreFacade.instance().getDisplayNameStyle();
		
		// A null display name is shown as an empty title.
		String title = StringUtils.nullToEmpty(controller.getData().getDisplayName());
		
		setText(controller.getViewHolder().getItemUserNameView(), title);
		setTextColor(controller.getViewHolder().getItemUserNameView(), controller.getContext().getResources().getColor(R.color.view_content_messages_list_item_title_contact_color));
	}

	private void onDecoratePicture(T controller) {
		 
		// Removes the controller's listener from the bitmap manager first, even when the row has
		// no picture view.
		SCBitmapManager.instance().deleteListener(controller.getRemotePictureListener());
		if(controller.getViewHolder().getItemPicture() == null)
			return;
		
		if(controller.getData() != null) {
			
			// Picture priority: call-me link resource, then the profile image URL, then a picture
			// URL built from the contact's "fb" open id, then a default picture chosen by user
			// type.
			if(SCProfileHandler.instance().isCallmeLink(controller.getData())) {
				controller.getViewHolder().getItemPicture().setImageResource(R.drawable.sc_std_picture_callmelink_src);
			}
			else {
				String url = controller.getData().getManager().getImage(false);
				url = StringUtils.isEmpty(url) ? ContactExtra.getFacebookPictureUrl(controller.getData().getManager().getOpenId("fb"), false) : url;
				if(!StringUtils.isEmpty(url)) {
					setPictureByUrl(controller, url);
				}
				else {
					setDefaultPicture(controller);
				}
			}
		}
		else {
			// Used when there is no contact data: the generic contact picture.
			setImageResource(controller.getViewHolder().getItemPicture(), R.drawable.sc_std_picture_contact_src);
		}
	}

	private void setDefaultPicture(T controller) {
		// user type 2 gets the group picture
		if(controller.getData().getUserType() == 2) {
			setImageResource(controller.getViewHolder().getItemPicture(), R.drawable.sc_std_picture_group_src);
		}
		else {
			setImageResource(controller.getViewHolder().getItemPicture(), R.drawable.sc_std_picture_user_src);
		}
	}
	
	private void setPictureByUrl(T controller, String url) {
		
		// On a cache hit the bitmap is handed straight to the listener; on a miss a placeholder is
		// shown and the manager is asked to load the URL with the contact data, only if a listener
		// exists.
		Bitmap bmp = SCBitmapManager.instance().getCachedRemoteBitmap(url);
		if(bmp != null) {
			SCBitmapManager.instance().deleteListener(controller.getRemotePictureListener());
			controller.getRemotePictureListener().onRemoteBitmapLoaded(bmp, url);
		}
		else {
			controller.getViewHolder().getItemPicture().setImageResource(R.drawable.sc_std_picture_user_src);
			if(controller.getRemotePictureListener() != null) {
					SCBitmapManager.instance().getRemoteBitmap(
						url, 
						controller.getRemotePictureListener(),
						controller.getData());
			}
		}
	}
	
	/**
	 * A null status is shown as "-" in gray; an online status is dark green and any other status
	 * gray.
	 */
	protected void onDecortateOnlineStatus(T controller) {
		
		SCOnlineStatus status = controller.getData().getManager().getStatus();
		String statusText = status != null ? status.toString() : "-";
		setText(controller.getViewHolder().getItemOnlineStatus(), statusText);
		int color = status != null && status.isOnline() ? controller.getContext().getResources().getColor(R.color.dark_green) : controller.getContext().getResources().getColor(R.color.gray);
		setTextColor(controller.getViewHolder().getItemOnlineStatus(), color);
	}
	
	protected void onDecorateStatusIcon(T controller) {
		
		// Rows without a status view get no icon and no visibility change.
		if(controller.getViewHolder().getItemOnlineStatus() != null) {
			int nOnlineStatusVisibility = getOnlineStatusVisibility(controller.getData());
			Drawable statusIcon = null;
			
			SCGroupCall groupCall = getActiveGroupCall(controller.getData());
			// An active group call takes precedence over the plain status: a video call gets the
			// video icon, otherwise the online icon.
			if(groupCall != null) {
				statusIcon = groupCall.isVideoCall() ?
								getIconOnineVideo(controller.getContext(), controller.getViewHolder().getItemOnlineStatus(), getOnlineActiveIcon()) :
								getIconOnline(controller.getContext(), controller.getViewHolder().getItemOnlineStatus(), getOnlineIcon());
			}
			else {
				// Offline shows no icon, OnlineVideo the video icon, and every other status the
				// online icon.
				switch (controller.getData().getManager().getStatus()) {
				case Offline:
					statusIcon = null;
					break;
				case OnlineVideo:
					statusIcon = getIconOnineVideo(controller.getContext(), controller.getViewHolder().getItemOnlineStatus(), getOnlineActiveIcon());
					break;
				default:
					statusIcon = getIconOnline(controller.getContext(), controller.getViewHolder().getItemOnlineStatus(), getOnlineIcon());
					break;
				}
			}

			// setCompoundDrawables draws with the bounds already set on the drawable, which is why
			// adjustIcon sets them when the icon is first loaded.
			controller.getViewHolder().getItemOnlineStatus().setCompoundDrawables(statusIcon, null, null, null);
			controller.getViewHolder().getItemOnlineStatus().setVisibility(nOnlineStatusVisibility);			
		}
	}	
	
	/**
	 * Same color mapping as the status text: dark green only for an online status, gray for null
	 * or not online.
	 */
	protected int getStatusTextColor(T controller, SCOnlineStatus status) {
		
		if(status == null) {
			return controller.getContext().getResources().getColor(R.color.gray);
		}
		else if(status.isOnline()) {
				return controller.getContext().getResources().getColor(R.color.dark_green);
		}
		else {
			return controller.getContext().getResources().getColor(R.color.gray);
		}			
	}
	
	/**
	 * Subclasses may return other resources, but because the icons are cached statically,
	 * whichever id is resolved first stays in use for the whole process.
	 */
	protected int getOnlineIcon() {
		return R.drawable.sc_friends_icon_online;
	}
	
	protected int getOnlineActiveIcon() {
		return R.drawable.sc_friends_icon_onlinevideo;
	}
	
	/**
	 * 0 here means no offline icon.
	 */
	protected int getOfflineIcon() {
		return 0;
	}
	
	
	/**
	 * Priority: an unconfirmed friend shows the unconfirmed text, a local contact the local text,
	 * otherwise the status name or "-" when the status is null.
	 */
	private String getOnlineStatusText(T controller) {
		String result = "";
		SCFriendData data = controller.getData();
		
		if(!data.isConfirmed()) {
			result = controller.getContext().getString(R.string.sc_friend_status_unconfirmed);
		}
		else if(data.getManager().isLocal()) {
			result = controller.getContext().getString(R.string.sc_contact_status_local);
		}
		else {
			SCOnlineStatus status = data.getManager().getStatus();
			result = status != null ? status.toString() : "-";
		}
		return result;
	}
	
	
	protected int getOnlineStatusVisibility(SCFriendData data) {
		// INVISIBLE keeps the view's layout space, so the row does not shift when the status is
		// hidden.
		return hideOnlineStatus(data) ? View.INVISIBLE : View.VISIBLE;
	}
	
	/**
	 * Returns false in every case here, so the status stays visible unless a subclass overrides
	 * this.
	 */
	protected boolean hideOnlineStatus(SCFriendData data) {
		
		if(data.getManager().isTestCall()) {
		}
		return false;
	}
	
	
	private SCGroupCall getActiveGroupCall(SCFriendData data) {
		// Only a group whose status is ActiveGroup is looked up in the contact cache by its id;
		// anything else, including null data, yields null.
		return data != null && data.getManager().isGroup() && data.getManager().getStatus() == SCOnlineStatus.ActiveGroup ? 
			ServiceAccessor.getContactCache().getItem(data.getId()) : null;
	}
}
