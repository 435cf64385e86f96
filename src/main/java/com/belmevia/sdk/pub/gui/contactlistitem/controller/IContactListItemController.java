/*
 * Row controller contract for a contact list, adding an openDetail action that returns a boolean.
 */
package com.belmevia.sdk.pub.gui.contactlistitem.controller;

import com.belmevia.sdk.pub.gui.friendlistitem.controller.core.IBaseContactListItemController;

public interface IContactListItemController extends IBaseContactListItemController<IContactListItemViewHolder> {
    boolean openDetail();

}
