/*
 * Implements IDialogFactory by handing each request to the static build method of a matching
 * DialogBuilder class, passing the controller and any extra arguments unchanged. The factory holds
 * no fields, so its methods depend only on their arguments and the builders they call.
 * createFriendListItemDialog reuses DialogBuilderContactListItem, while
 * createContactListItemDialog builds nothing and returns null.
 */
package com.belmevia.sdk.pub.gui.dialog;

import com.belmevia.sdk.pub.gui.board.controller.IBoardController;
import com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemController;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.gui.core.controller.IUserController;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemController;
import com.belmevia.sdk.pub.gui.friends.controller.IFriendsController;
import com.belmevia.sdk.pub.util.SCCountry;

public class SCDialogFactory implements IDialogFactory {

	/**
	 * Takes no arguments and sets no state, since every method delegates straight to a static
	 * builder.
	 */
	public SCDialogFactory() {
		
	}
	@Override
	public SCChoiceDialog createAddNumberDialog(IContactDetailController controller) {
		return DialogBuilderAddNumber.build(controller);
	}

	@Override
	public SCChoiceDialog createAddCreditDialog(IController<?> controller) {
		return DialogBuilderAddCredit.build(controller);
	}
	@Override
	public SCChoiceDialog createFilterFriendsDialog(IFriendsController controller) {
		return DialogBuilderFriendFilter.build(controller);
	}
	@Override
	public SCChoiceDialog createFriendListItemDialog(IFriendListItemController controller) {
		// Friend-list items use the contact-list-item builder, not a builder of their own.
		return DialogBuilderContactListItem.build(controller);
	}
	@Override
	public SCChoiceDialog createInviteDialog(IController<?> controller) {
		return DialogBuilderInvite.build(controller);
	}
	@Override
	public SCChoiceDialog createSpreadDialog(IController<?> controller) {
		return DialogBuilderSpread.build(controller);
	}
	@Override
	public SCChoiceDialog createFilterBoardDialog(IBoardController controller) {
		return DialogBuilderBoardFilter.build(controller);
	}
	@Override
	public SCChoiceDialog createOfflineComunicationDialog(IUserController<?> controller) {
		return DialogBuilderOfflineAction.build(controller);
	}
	/**
	 * The recipient string is passed through unchanged to the photo builder; the video variant
	 * below does the same.
	 */
	@Override
	public SCChoiceDialog createPhotoDialog(IController<?> controller, String receipient) {
		return DialogBuilderPhoto.build(controller, receipient);
	}
	@Override
	public SCChoiceDialog createVideoDialog(IController<?> controller, String receipient) {
		return DialogBuilderVideo.build(controller, receipient);
	}
	
	@Override
	public SCChoiceDialog createRichMessageDialog(IController<?> controller, boolean withHistory) {
		return DialogBuilderRichMessage.build(controller, withHistory);
	}
	
	@Override
	public SCChoiceDialog createBoardItemDialog(IController<?> controller) {
		return DialogBuilderBoardItem.build(controller);
	}
	@Override
	public SCChoiceDialog createAddFriendDialog(IController<?> controller) {
		return DialogBuilderAddFriend.build(controller);
	}
	@Override
	public SCChoiceDialog createContactListItemDialog(
			IContactListItemController controller) {
		// Returns null, so callers of this method receive no dialog and must allow for that.
		return null;
	}
	@Override
	public SCChoiceDialog createNumberChoiceDialog(IController<?> controller, SCCountry country) {
		// The country argument is passed through to the number-choice builder together with the
		// controller.
		return DialogBuilderNumberChoice.build(controller, country);
	}


}
