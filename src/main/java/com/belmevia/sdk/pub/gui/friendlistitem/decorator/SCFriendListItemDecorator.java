/*
 * Fills a friend or contact list row from its controller's SCFriendData: the display name and
 * title color, the online status text, color and icon, the picture and the favorite marker.
 * decorate first checks that the controller, its context, data and view holder are present, then
 * runs the steps in a fixed order. The status color is set before the status icon step writes the
 * status text. Status icons are loaded once into static fields shared by every decorator instance.
 * Pictures come from the bitmap manager's cache or from an asynchronous request answered through
 * the controller's remote picture listener.
 */
package com.belmevia.sdk.pub.gui.friendlistitem.decorator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.common.SortOrder;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.lib.connectivity.DisplayNameStyleHolder;
import com.belmevia.sdk.lib.util.ContactExtra;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.common.SCGroupCall;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.core.SCProfileHandler;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCListModus;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemController;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemViewHolder;
import com.belmevia.sdk.pub.storage.SCBitmapManager;

public class SCFriendListItemDecorator<T extends IFriendListItemController> extends SCBaseDecorator<T> implements IDecorator<T> {
	
	/**
	 * Once loaded, each icon stays cached for all instances, sized to the line height of the first
	 * text view it was loaded for.
	 */
	private static Drawable __iconOnline;
	private static Drawable __iconOnlineVideo;
	private static Drawable __iconOffline;

	/**
	 * Returns null without a context or with resource id 0; otherwise it loads and sizes the icon
	 * on first use only.
	 */
	private static Drawable getIconOffline(Context context, TextView tv, int resId){
		if (context == null || resId == 0)
			return null;
		
		if (__iconOffline == null){
			__iconOffline = context.getResources().getDrawable(resId);
			adjustIcon(__iconOffline, context, tv);
		}
		
		return __iconOffline;			
	}

	private static Drawable getIconOnline(Context context, TextView tv, int resId){
		if (context == null || resId == 0)
			return null;
		
		if (__iconOnline == null){
			__iconOnline = context.getResources().getDrawable(resId);
			adjustIcon(__iconOnline, context, tv);
		}
		
		return __iconOnline;			
	}

	private static Drawable getIconOnineVideo(Context context, TextView tv, int resId){
		if (context == null || resId == 0)
			return null;
		
		if (__iconOnlineVideo == null){
			__iconOnlineVideo = context.getResources().getDrawable(resId);
			adjustIcon(__iconOnlineVideo, context, tv);
		}
		
		return __iconOnlineVideo;			
	}
	
	private static void adjustIcon(Drawable icon, Context context, TextView tv){
		// Scales the icon down to the text line height, keeps its aspect ratio and never scales it
		// up. Example: line height 40 and an icon 30 wide, 60 high give dd 0.667, height 40 and
		// width round(30 * 0.667) = 20. An icon 16 wide, 20 high gives dd 2, so it stays 16 by 20.
		final float dd = (float)tv.getLineHeight()/(float)icon.getIntrinsicHeight();
		final int height = dd > 1.0f ? icon.getIntrinsicHeight() : tv.getLineHeight();
		final float ratio = dd > 1.0f ? 1.0f : dd;
		final int width = Math.round(icon.getIntrinsicWidth() * ratio);
		
		// Bounds must be set because setCompoundDrawables draws the drawable with the bounds it
		// already has.
		icon.setBounds(0, 0, width, height);
	}
	
	
	@Override
	public void decorate(T controller) {

        // If any of these is missing, the method logs an error and leaves the row as it is.
        if (
                controller == null ||
                controller.getContext(false) == null ||
                controller.getData() == null ||
                controller.getViewHolder() == null){
            Ln.e("fc_error", "* * * Error: FriendListItemDecorator.decorate() - invalid data: %s", controller);
            return;
        }

		onDecorateTitle(controller);
		onDecortateOnlineStatus(controller);
		onDecorateStatusIcon(controller);
		onDecoratePicture(controller);
        onDecorateFavoriteIcon(controller);


	}

    protected void onDecorateFavoriteIcon(T controller) {
        if (controller == null)
            return;

        // Shown only for a non-empty id, in Normal list mode, and for a favorite. Otherwise GONE,
        // so the icon takes no space.
        int visibility = View.GONE;
        if (!StringUtils.isEmpty(controller.getData().getId()) &&
                controller.getModus() == SCListModus.Normal &&
                controller.getData().getManager().isFavorite()){
            visibility = View.VISIBLE;
        }

        setVisibility(controller.getViewHolder().getItemFavoriteIcon(), visibility);
    }


    protected void onDecorateTitle(T controller){
		// The name is formatted with the current display name sort order, and a null name becomes
		// empty text.
		final SortOrder sort = DisplayNameStyleHolder.getInstance().getFormatter();
		final String name = StringUtils.nullToEmpty(controller.getData().getManager().getDisplayName(sort));
		setText(controller.getViewHolder().getItemUserNameView(), name);
        final int color = controller.getContext().getResources().getColor(R.color.view_content_messages_list_item_title_contact_color);
        setTextColor(controller.getViewHolder().getItemUserNameView(), color);
	}

	
	protected void onDecoratePicture(T controller){
		// Removing the listener first means a request still pending from an earlier decoration no
		// longer delivers to this row.
		SCBitmapManager.instance().deleteListener(controller.getRemotePictureListener());
		if (controller.getViewHolder().getItemPicture() != null){
            if (controller.getData() != null){
                // Call-me links get a fixed picture. Other rows try the stored image url, then a
                // picture url built from the fb open id, then the default picture for their user
                // type.
                if (SCProfileHandler.instance().isCallmeLink(controller.getData())){
                    controller.getViewHolder().getItemPicture().setImageResource(R.drawable.sc_std_picture_callmelink_src);
                }
                else {
                    String url = controller.getData().getManager().getImage(false);
                    if (StringUtils.isEmpty(url)){
                        url = ContactExtra.getFacebookPictureUrl(controller.getData().getManager().getOpenId("fb"), false);
                    }

                    if (!StringUtils.isEmpty(url)){
                        setPictureByUrl(controller, url);
                    }
                    else {
                        setDefaultPicture(controller);
                    }
                }
            }
            else {
                // With no data, the generic contact picture is shown.
                setImageResource(controller.getViewHolder().getItemPicture(), R.drawable.sc_std_picture_contact_src);
            }
		}
	}

    protected void setDefaultPicture(T controller){
        // user type 2 is a group
        if (controller.getData().getUserType() == 2){
            setImageResource(controller.getViewHolder().getItemPicture(), R.drawable.sc_std_picture_group_src);
        }
        else {
            setImageResource(controller.getViewHolder().getItemPicture(), R.drawable.sc_std_picture_user_src);
        }
    }

	protected void setPictureByUrl(T controller, String url){
        // A cached bitmap goes to the listener at once. On a miss a user placeholder is shown
        // until the asynchronous request answers through the listener, and no request is made when
        // the controller has no listener.
        Bitmap bmp = SCBitmapManager.instance().getCachedRemoteBitmap(url);
        if (bmp != null){
            SCBitmapManager.instance().deleteListener(controller.getRemotePictureListener());
            controller.getRemotePictureListener().onRemoteBitmapLoaded(bmp, url);
        }
        else {
            controller.getViewHolder().getItemPicture().setImageResource(R.drawable.sc_std_picture_user_src);
            if (controller.getRemotePictureListener() != null){
                SCBitmapManager.instance().getRemoteBitmap(url, controller.getRemotePictureListener(), controller.getData());
            }
        }
    }
	

	protected void onDecortateOnlineStatus(T v){
		final SCOnlineStatus os = v.getData().getManager() .getStatus();
		final String online = os != null ? os.toString() : "-";
		if (online == null){
			setText(v.getViewHolder().getItemOnlineStatus(), online);
		}
        // A null status is colored gray.
        final int color = getStatusTextColor(v, os);
		setTextColor(v.getViewHolder().getItemOnlineStatus(), color);
	}
	
	protected void onDecorateStatusIcon(T controller) {

        String statusText = getOnlineStatusText(controller);
		setText(controller.getViewHolder().getItemOnlineStatus(), statusText);
		final int visibility = getOnlineStatusVisibility(controller.getData());
		final Drawable d;
		final SCGroupCall call = getActiveGroupCall(controller.getData());
		if (call != null){
			// During an active group call the icon shows the call type, video or not, instead of
			// the member's own status.
			d = (call.isVideoCall() ? getIconOnineVideo(controller.getContext(), controller.getViewHolder().getItemOnlineStatus(), getOnlineActiveIcon()) : getIconOnline( controller.getContext(), controller.getViewHolder().getItemOnlineStatus(), getOnlineIcon()));
		}
		else {
			final SCOnlineStatus status = controller.getData().getManager().getStatus();
			// The switch needs a non-null status, because Java throws NullPointerException when
			// switching on a null enum.
			switch (status) {
			case Offline:
				// getOfflineIcon returns 0 by default, so getIconOffline returns null and offline
				// rows show no icon.
				d = getIconOffline(controller.getContext(), controller.getViewHolder().getItemOnlineStatus(), getOfflineIcon());
				break;
			case OnlineVideo:
				d = getIconOnineVideo(controller.getContext(), controller.getViewHolder().getItemOnlineStatus(), getOnlineActiveIcon());
				break;
			default:
				d = getIconOnline(controller.getContext(), controller.getViewHolder().getItemOnlineStatus(), getOnlineIcon());
				break;
			}
		}
		// The icon is placed to the left of the status text.
		controller.getViewHolder().getItemOnlineStatus().setCompoundDrawables(d, null, null, null);
		setVisibility(controller.getViewHolder().getItemOnlineStatus(), visibility);
	}


	
	/**
	 * Online statuses are dark green, while offline and null statuses are gray.
	 */
	protected int getStatusTextColor(T controller, SCOnlineStatus status){
        if (status == null)
            return controller.getContext().getResources().getColor(R.color.gray);

        if (status.isOnline())
            return controller.getContext().getResources().getColor(R.color.dark_green);
        else
            return controller.getContext().getResources().getColor(R.color.gray);
    }
	
	/**
	 * Subclasses override these to change icons. A change takes effect only if it comes before the
	 * static cache for that icon is first filled.
	 */
	protected int getOnlineIcon(){ return R.drawable.sc_friends_icon_online; }
	protected int getOnlineActiveIcon(){ return R.drawable.sc_friends_icon_onlinevideo; }
	protected int getOfflineIcon(){ return 0; }

	/**
	 * Unconfirmed friends and then local contacts get fixed strings, checked in that order. All
	 * others show the status name, or - when there is none.
	 */
	protected String getOnlineStatusText(T controller){
		final SCFriendData friend = controller.getData();
        if (!friend.isConfirmed()) {
            String status = controller.getContext().getString(R.string.sc_friend_status_unconfirmed);
            return status;
        }
        else if (friend.getManager().isLocal()){
            String status = controller.getContext().getString(R.string.sc_contact_status_local);
            return status;
        }
        else {
			final SCOnlineStatus onlineStatus = friend.getManager().getStatus();
			String status = onlineStatus != null ? onlineStatus.toString() : "-";
			return status;
		}
	}

	
	/**
	 * INVISIBLE rather than GONE keeps the text's space in the row when it is hidden.
	 */
	protected int getOnlineStatusVisibility(SCFriendData data){
		return hideOnlineStatus(data) ? View.INVISIBLE : View.VISIBLE;
	}
	

	
	protected boolean hideOnlineStatus(SCFriendData data){
		if (data.getManager().isTestCall()){
			
		}
		
		return false;
	}
	
	protected SCGroupCall getActiveGroupCall(SCFriendData data){
		// Only groups (user type 2) with status ActiveGroup look up a call in the contact cache by
		// id. Anything else, including null data, yields null.
		if (data != null && data.getUserType() == 2){
			if (data.getManager().getStatus() == SCOnlineStatus.ActiveGroup){
				return ServiceAccessor.getContactCache().getItem(data.getId());
			}
		}
		
		return null;
	}
}
