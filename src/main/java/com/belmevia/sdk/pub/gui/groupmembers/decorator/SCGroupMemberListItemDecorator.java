/*
 * Styles a group member row. After the friend row base decoration, it picks the details button
 * icon by user type and shows the favourite icon only for members marked as favourites. Rows with
 * a missing controller, data or view holder are logged as errors and left undecorated.
 */
package com.belmevia.sdk.pub.gui.groupmembers.decorator;

import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.db.datamanager.FavoriteManager;
import com.belmevia.sdk.pub.gui.friendlistitem.decorator.core.SCBaseFriendListItemDecorator;
import com.belmevia.sdk.pub.gui.groupmembers.controller.IGroupMemberListItemController;

public class SCGroupMemberListItemDecorator extends SCBaseFriendListItemDecorator<IGroupMemberListItemController> {

    @Override
    public void decorate(IGroupMemberListItemController controller) {

        Ln.d("fc_tmp", "GroupMemberListItemDecorator.decorate");

        // The helpers below dereference the data and view holder without checking them, so this
        // guard is what keeps null input away from them.
        if (controller != null && controller.getData() != null && controller.getViewHolder() != null) {
            super.decorate(controller);

            this.onDecorateDetailsButton(controller);
            this.decorateFavoriteIcon(controller);
        } else {
            Ln.e("fc_error", "* * * Error: FriendListItemDecorator.decorate() - invalid data: %s", controller);
        }
    }

    protected void decorateFavoriteIcon(IGroupMemberListItemController c) {
        if (c != null) {
            final String id = c.getData().getId();
            int visibility = View.GONE;
            // For example, an empty id skips the favourites lookup and leaves the icon GONE, while
            // a non-empty id that FavoriteManager reports as a favourite makes it VISIBLE.
            if (!StringUtils.isEmpty(id) && FavoriteManager.isFavorite(id)) {
                visibility = View.VISIBLE;
            }
            this.setVisibility(c.getViewHolder().getItemFavoriteIcon(), visibility);

        }
    }

    protected void onDecorateDetailsButton(IGroupMemberListItemController c) {
        View button = c.getViewHolder().getItemButtonDetails();
        // Layouts without a details button are left unchanged.
        if (button != null) {
            // user type 4: foreign user, shown with the invite icon
            int icon = c.getData().getUserType() == 4 ? R.drawable.sc_std_icon_foreign_invite
                    : R.drawable.sc_std_dialog_icon_user_details;
            button.setBackgroundResource(icon);
        }
    }
}
