package com.belmevia.sdk.pub.gui.dialog;

import com.belmevia.sdk.pub.gui.board.controller.IBoardController;
import com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemController;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.gui.core.controller.IUserController;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemController;
import com.belmevia.sdk.pub.gui.friends.controller.IFriendsController;
import com.belmevia.sdk.pub.util.SCCountry;

/**
 * Creates every choice dialog used by the SDK's GUI. Callers check for a null result, as the rich
 * message items do, so an implementation may return null to suppress a dialog.
 */
public interface IDialogFactory {
	SCChoiceDialog createNumberChoiceDialog(IController<?> controller, SCCountry country);

	SCChoiceDialog createSpreadDialog(IController<?> controller);

    SCChoiceDialog createAddFriendDialog(IController<?> controller);

    SCChoiceDialog createAddNumberDialog(IContactDetailController controller);

    SCChoiceDialog createAddCreditDialog(IController<?> controller);

    /**
     * Dialog which shows a list of options for filtering friends.
     *
     * @param controller The controller to use.
     * @return Instance of SCChoiceDialog.
     */
    SCChoiceDialog createFilterFriendsDialog(IFriendsController controller);

    SCChoiceDialog createFilterBoardDialog(IBoardController controller);

    /**
     * The picture dialog with options to either get a new picture from the camera or
     * choose an existing one.
     *
     * @param controller The controller to use
     * @param sc_tmp_tag_dlg_user_picture The tag for the dialog.
     * @return Instance of SCChoiceDialog
     */
    SCChoiceDialog createPhotoDialog(IController<?> controller, String sc_tmp_tag_dlg_user_picture);

    /**
     * Dialog for taking a video or choosing an existing one.
     *
     * @param controller The controller to use
     * @param sc_tmp_tag_dlg_video The tag for the dialog
     * @return Instance of SCChoiceDialog
     */
    SCChoiceDialog createVideoDialog(IController<?> controller, String sc_tmp_tag_dlg_video);

    /**
     * A true actionFriendsHide leaves out the friend item of the rich message menu.
     */
    SCChoiceDialog createRichMessageDialog(IController<?> controller, boolean actionFriendsHide);

    SCChoiceDialog createInviteDialog(IController<?> controller);


    /**
     * Offers call-me, audio and video options for an offline user; the audio option currently
     * throws when chosen.
     */
    SCChoiceDialog createOfflineComunicationDialog(IUserController<?> controller);

    /**
     * The dialog for a friend list item.
     * @param controller The list item controller to use.
     * @return Instance of SCChoiceDialog.
     */
    SCChoiceDialog createFriendListItemDialog(IFriendListItemController controller);


    SCChoiceDialog createContactListItemDialog(IContactListItemController controller);
    
    SCChoiceDialog createBoardItemDialog(IController<?> controller);
}
