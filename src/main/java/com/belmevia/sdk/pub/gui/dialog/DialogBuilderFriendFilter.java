/*
 * Builds a six-entry filter dialog for the friends list. The first entry clears the filter; each
 * of the others passes one power-of-two value to setFilterMask. These values do not follow the
 * entry order: groups 8, online 4, recent 16, favorites 32, unconfirmed 2, and 1 is never passed.
 * The board filter dialog uses the same numbers for other entries, so a value only has meaning for
 * the controller that receives it.
 */
package com.belmevia.sdk.pub.gui.dialog;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.gui.friends.controller.IFriendsController;

public class DialogBuilderFriendFilter {
	public static SCChoiceDialog build(IFriendsController controller) {
		// The entries appear in the order they are added; none has an icon.
		final SCChoiceDialog.Builder builder = new SCChoiceDialog.Builder(controller.getContext());
		builder.addItem(
				R.string.sc_dlg_filter_friends_all_title,
				R.string.sc_dlg_filter_friends_all_summary,
				0, 
				new AllRunnable(controller))
				.addItem(
						R.string.sc_dlg_filter_friends_groups_title,
						R.string.sc_dlg_filter_friends_groups_summary,
						0, 
						new GroupsRunnable(controller))
				.addItem(
						R.string.sc_dlg_filter_friends_online_title,
						R.string.sc_dlg_filter_friends_online_summary,
						0, 
						new OnlineRunnable(controller))
				.addItem(
						R.string.sc_dlg_filter_friends_recent_title,
						R.string.sc_dlg_filter_friends_recent_summary,
						0, 
						new RecentRunnable(controller))
				.addItem(
						R.string.sc_dlg_filter_friends_favorites_title,
						R.string.sc_dlg_filter_friends_favorites_summary,
						0, 
						new FavoritesRunnable(controller))
				.addItem(
						R.string.sc_dlg_filter_friends_unconfiremd_title,
						R.string.sc_dlg_filter_friends_unconfiremd_summary,
						0, 
						new UnconfiremedRunnable(controller))
				;		
				return builder.build();
	}

	public static class AllRunnable extends BaseItemRunnable<IFriendsController> {
		public AllRunnable(IFriendsController controller) {
			super(controller);
		}

		@Override
		public void run(){
			// Resets through clearFilter instead of passing a mask value.
			getController().clearFilter();
		}
	}
	public static class GroupsRunnable extends BaseItemRunnable<IFriendsController> {
		public GroupsRunnable(IFriendsController controller) {
			super(controller);
		}

		@Override
		public void run(){
			// 8 here is the groups entry, although it is listed second.
			getController().setFilterMask(8);
		}
	}
	public static class OnlineRunnable extends BaseItemRunnable<IFriendsController> {
		public OnlineRunnable(IFriendsController controller) {
			super(controller);
		}

		@Override
		public void run(){
			getController().setFilterMask(4);
		}
	}
	public static class RecentRunnable extends BaseItemRunnable<IFriendsController> {
		public RecentRunnable(IFriendsController controller) {
			super(controller);
		}

		@Override
		public void run(){
			getController().setFilterMask(16);
		}
	}
	public static class FavoritesRunnable extends BaseItemRunnable<IFriendsController> {
		public FavoritesRunnable(IFriendsController controller) {
			super(controller);
		}

		@Override
		public void run(){
			getController().setFilterMask(32);
		}
	}
	public static class UnconfiremedRunnable extends BaseItemRunnable<IFriendsController> {
		public UnconfiremedRunnable(IFriendsController controller) {
			super(controller);
		}

		@Override
		public void run(){
			// The last entry passes the smallest value used here, 2.
			getController().setFilterMask(2);
		}
	}

}
