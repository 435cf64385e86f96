/*
 * Fills the group detail views from the controller's group data. decorate returns silently if the
 * controller, its view holder or its data is null, or if the friend lookup throws. Otherwise it
 * draws the name, status, picture, moderator and edit button in that order. The picture comes from
 * a per-group media file when one exists. If the file is missing, a download into that same path
 * starts, and its Finished callback draws the picture again with downloading switched off, so a
 * download triggers at most one redraw and never another download.
 */
package com.belmevia.sdk.pub.gui.groupdetail.decorator;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.download.DownloadManager;
import com.belmevia.sdk.lib.download.RichMessageListenerAdapter;
import com.belmevia.sdk.lib.util.ContactExtra;
import com.belmevia.sdk.lib.util.RichMessageParser;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.gui.groupdetail.controller.IGroupDetailController;
import com.belmevia.sdk.pub.gui.groupdetail.controller.IGroupDetailViewHolder;
import com.belmevia.sdk.pub.richmessage.DownloadState;
import com.belmevia.sdk.pub.util.MediaUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

public class SCGroupDetailDecorator extends SCBaseDecorator<IGroupDetailController>implements IGroupDetailDecorator  {

	@Override
	public void decorate(final IGroupDetailController controller) {
		
		if((controller == null) || (controller.getViewHolder() == null))
			return;
		
		if(controller.getData() == null)
			return;
		
		SCFriendData friend = null;
		
		try{
			// queryForId returns null when no row matches the id, so friend may be null from here
			// on; onDecorateStatus copes with that.
			friend = DatabaseHelper.getObservableDao(controller.getContext(), SCFriendData.class).queryForId(controller.getData().getId());
		}
		catch(Exception ex){
			ex.printStackTrace();
			return;
		}
		
		onDecorateName(controller, friend);
		onDecorateStatus(controller, friend);
		onDecoratePicture(controller);
		onDecorateModerator(controller, friend);
		onDecorateEditButton(controller);
		
	}


	
	@Override
	public void decorateEditButton(IGroupDetailController controller) {
		if((controller == null) || (controller.getViewHolder() == null))
			return;
		
		if(controller.getData() == null)
			return;

		onDecorateEditButton(controller);
	}


	/**
	 * Only a moderator sees the edit button. Its icon shows accept while editing and edit
	 * otherwise, and it is set only when the button is an ImageView.
	 */
	private void onDecorateEditButton(IGroupDetailController controller){
		final boolean visible = controller.isModerator();
		setVisibility(controller.getViewHolder().getItemButtonEdit(), visible);
		final int imageId = controller.isEditing() ? R.drawable.sc_navigation_accept : R.drawable.sc_content_edit;
		final View btn = controller.getViewHolder().getItemButtonEdit();
		if(btn instanceof ImageView){
			setImageResource(btn, imageId);
		}
	}
	
	/**
	 * The text comes from the controller's group data, not the friend row. Editability follows
	 * isEditing, so a call after the editing mode changes also locks or unlocks the field.
	 */
	protected void onDecorateName(IGroupDetailController controller, SCFriendData data){
		if(controller.getViewHolder().getItemEditGroupName() != null){
			setText(controller.getViewHolder().getItemEditGroupName(), controller.getData().getName());
			setEditable(controller.getViewHolder().getItemEditGroupName(), controller.isEditing());
		}
	}
	
	protected void onDecorateStatus(IGroupDetailController controller, SCFriendData friend){
			
		if(controller.getViewHolder().getItemTextOnlineStatus() != null){

			// Without a friend row the status defaults to Online, so the label shows Online in
			// green.
			SCOnlineStatus status = SCOnlineStatus.Online;
			
			if(friend != null){
				status = SCOnlineStatus.create(friend.getStatus());
			}

			// getColor resolves the resource to an ARGB value, so colorId already holds a colour
			// and not a resource id.
			int colorId = status.isOnline() ? controller.getContext().getResources().getColor(R.color.sc_bright_green) : controller.getContext().getResources().getColor(R.color.sc_bright_gray);
			setTextColor(controller.getViewHolder().getItemTextOnlineStatus(), colorId);
			setText(controller.getViewHolder().getItemTextOnlineStatus(), status.toString());

		}
	}
	
	/**
	 * Resolves the owner string to a display name. An empty owner gives the unknown label.
	 * Otherwise the friend row is looked up by id, then by the email column, taking the first
	 * match; a hit uses its manager's display name. With no hit, the member ids are searched by id
	 * or email, and the unknown label is used if none matches. If getMembers() is null the raw
	 * owner string is shown, and an exception leaves m at its last value.
	 */
	protected void onDecorateModerator(IGroupDetailController controller, SCFriendData data){
		
		String m = controller.getData().getOwner();
		// -1 means the group has no member id list; it is only used in the log line.
		int memberCount = -1;
		
		if(controller.getData().getMemberIds() != null){
			memberCount = controller.getData().getMemberIds().size();
		}
		Ln.d("fc_tmp", "SCGroupDetailDecorator.onDecorateModerator() - %s, item: %s, members: %d", m, controller.getViewHolder().getItemTextModerator(), memberCount);
		if(StringUtils.isEmpty(m)){
			m = controller.getContext().getString(R.string.sc_std_label_unknown);
		}
		else{
			try {
				SCFriendData d = SCFriendData.dao().queryForId(m);
				if(d == null){
					// Example: owner "x" that is not a friend id but is stored as an email yields
					// that row's name.
					List<SCFriendData> list = SCFriendData.dao().queryForEq("email", m);
					if(list != null && !list.isEmpty()){
						d = list.get(0);
					}
				}
				
				if(d != null){
					m = d.getManager().getDisplayName();
				}
				else{
					if(controller.getData().getMembers() != null){
						boolean foundMember =false;
						for(SCFriendGroup.MemberId id : controller.getData().getMemberIds()){
							if(m.equals(id.id) || m.equals(id.email)){
								m = ContactExtra.getDisplayName(id.firstName, id.lastName, id.email);
								foundMember = true;
								break;
							}
						}
						if(foundMember == false)
							m = controller.getContext().getString(R.string.sc_std_label_unknown);
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		setText(controller.getViewHolder().getItemTextModerator(), m);

	}
		
	@Override
	public void onDecoratePicture(IGroupDetailController controller) {

		// The picture is clickable only for a moderator, presumably so that only a moderator can
		// change it.
		if(controller.getViewHolder().getItemPicture() != null){
			decoratePicture(controller, true);
			setClickable(controller.getViewHolder().getItemPicture(), controller.isModerator());
		}
	}
	
	/**
	 * downloadIfMissing is false on the download callback path, so a missing file after a finished
	 * download leaves the picture unchanged instead of looping.
	 */
	private void decoratePicture(final IGroupDetailController controller, boolean downloadIfMissing){
		final String tag = "fc_tmp";
		Ln.d(tag, "SCGroupDetailDecorator.onDecoratePicture()");
		
		if((controller.getViewHolder() == null) || (controller.getViewHolder().getItemPicture() == null))
			return;
		
		try{
			final String imageKey = controller.getData().getImage();
			Ln.d(tag, "SCGroupDetailDecorator.onDecoratePicture() - imageKey: %s", imageKey);
			
			if(StringUtils.isEmpty(imageKey)){
				onSetDefaultPicture(controller);
			}
			else{
				// The file name is derived from the image key, and the file sits under the group
				// id, so tryDownloadImage must build the same path for the existence check to find
				// it.
				final String file = RichMessageParser.getHost2(imageKey);
				Ln.d(tag, "SCGroupDetailDecorator.onDecoratePicture() - file: %s", file);
				final File userPictureFile = MediaUtil.getProfileMediaFile(controller.getData().getId(), file);
				Ln.d(tag, "SCGroupDetailDecorator.userPictureFile() - file: %s", userPictureFile);
				if(userPictureFile.exists() == true){
					final InputStream is = new BufferedInputStream(new FileInputStream(userPictureFile));
					// The stream is opened here but decoded inside the Runnable posted to the
					// controller's handler, where the ImageView is updated.
					controller.getHandler().post(new Runnable() {
						
						@Override
						public void run() {
							((IGroupDetailViewHolder)controller.getViewHolder()).getItemPicture().setImageBitmap(BitmapFactory.decodeStream(is));
						}
					});
				}
				else{
					if(downloadIfMissing){
						tryDownloadImage(controller);
					}
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			onSetDefaultPicture(controller);
		}
	}

	private void tryDownloadImage(final IGroupDetailController controller){
		final String urlString = controller.getData().getImage();
		Ln.d("fc_tmp", "DefaultGroupDetailDecorator.tryDownloadImage() - %s", urlString);
		if(!StringUtils.isEmpty(urlString)){
			final String fname = RichMessageParser.getHost2(urlString);
			final File file = MediaUtil.getProfileMediaFile(controller.getData().getId(), fname);
			final String ff = file.getAbsolutePath();
			// The download target is the same absolute path that decoratePicture checks, so once
			// the download finishes, the exists() test succeeds.
			DownloadManager.getInstance().loadFile(urlString, ff, new RichMessageListenerAdapter(){

				@Override
				public void onRichMessageStatus(String arg0, String arg1, DownloadState state, Object[] arg3) {
					final String tag = "fc_tmp";
					Ln.d(tag, "DefaultGroupDetailDecorator.onRichMessageStatus() - %s / %s / %s", state, arg0, arg1);
					// Other download states are ignored, so a failed download leaves whatever
					// picture was already shown.
					if(state == DownloadState.Finished){
						SCGroupDetailDecorator.this.decoratePicture(controller, false);
					}
					
				}
				
			});
		}
		
	}

	/**
	 * Protected, so a subclass can replace the fallback image used for an empty key and for
	 * errors.
	 */
	protected void onSetDefaultPicture(IGroupDetailController controller){
		controller.getViewHolder().getItemPicture().setImageResource(R.drawable.sc_std_picture_group_src);
	}




}
