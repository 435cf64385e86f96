/*
 * Controller contract for contact rows: a picture list item controller over SCFriendData whose
 * view holder exposes the contact row views.
 */
package com.belmevia.sdk.pub.gui.friendlistitem.controller.core;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IPictureListItemController;

public interface IBaseContactListItemController<V extends IBaseContactListItemViewHolder>
        extends IPictureListItemController<SCFriendData, V> {

}
