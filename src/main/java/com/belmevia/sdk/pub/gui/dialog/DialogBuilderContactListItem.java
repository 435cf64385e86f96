/*
 * Builds the context dialog for one friend-list entry. It offers contact details first, then an
 * optional call-me share entry when the session is valid, then a favorite toggle and delete. Each
 * runnable forwards to a single controller call. The delete entry does not remove anything itself;
 * it fires a list-mode event.
 */
package com.belmevia.sdk.pub.gui.dialog;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.gui.core.common.SCListModus;
import com.belmevia.sdk.pub.gui.core.events.SCListModusChangedEvent;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemController;
import com.belmevia.sdk.thirdparty.aws.FacebookManager;

public class DialogBuilderContactListItem {
	public static SCChoiceDialog build(final IFriendListItemController controller) {
		final SCChoiceDialog.Builder builder = new SCChoiceDialog.Builder(controller.getContext());
		builder.addItem(
				R.string.sc_dlg_ctx_contact_details_title,
				R.string.sc_dlg_ctx_contact_details_summary,
				R.drawable.sc_std_dialog_icon_user_details, 
				new ViewDetailRunnable(controller))
				;
		
		// Without a valid session the dialog has three entries: details, favorite and delete.
		if(FacebookManager.getInstance().isSessionValid2()){
			// This entry passes the title string in both the title and the summary position.
			builder.addItem(
					R.string.sc_dlg_spread_fb_share_callme_title,
					R.string.sc_dlg_spread_fb_share_callme_title,
					R.drawable.sc_std_dialog_icon_call_me_link, 
					new ShareRunnable(controller));
		}

		builder.addItem(
				R.string.sc_dlg_ctx_contact_favorite_title,
				R.string.sc_dlg_ctx_contact_favorite_summary,
				R.drawable.sc_std_dialog_icon_favorite, 
				new ToggleFavoriteRunnable(controller)
				).addItem(
						R.string.sc_dlg_ctx_contact_delete_title,
						R.string.sc_dlg_ctx_contact_delete_summary,
						R.drawable.sc_std_dialog_icon_delete, 
						new DeleteModusRunnable(controller)
						)
						;		
						return builder.build();
	}

	public static class ViewDetailRunnable extends BaseItemRunnable<IFriendListItemController> {
		public ViewDetailRunnable(IFriendListItemController controller) {
			super(controller);
		}

		@Override
		public void run(){
			// The controller decides how the detail view is opened.
			getController().openDetail();
		}
	}
	public static class ToggleFavoriteRunnable extends BaseItemRunnable<IFriendListItemController> {
		public ToggleFavoriteRunnable(IFriendListItemController controller) {
			super(controller);
		}

		@Override
		public void run(){
			// The controller toggles the favorite state, so the same entry both adds and removes a
			// favorite.
			getController().toggleFavorites();
		}
	}
	public static class ShareRunnable extends BaseItemRunnable<IFriendListItemController> {
		public ShareRunnable(IFriendListItemController controller) {
			super(controller);
		}

		@Override
		public void run(){
			getController().shareCallmeLink();
		}
	}
	//TODO: Implement me
	public static class FilterRunnable extends BaseItemRunnable<IFriendListItemController> {
		public FilterRunnable(IFriendListItemController controller) {
			super(controller);
		}

		@Override
		public void run(){
			throw new UnsupportedOperationException("not implemented yet");			
		}
	}
	public static class DeleteModusRunnable extends BaseItemRunnable<IFriendListItemController> {
		public DeleteModusRunnable(IFriendListItemController controller) {
			super(controller);
		}

		@Override
		public void run(){
			// Fires an SCListModusChangedEvent carrying Delete; listeners of the controller switch
			// the list into delete mode, and deletion happens there.
			getController().fireEvent(new SCListModusChangedEvent(SCListModus.Delete));
		}
	}
}
