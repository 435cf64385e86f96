/*
 * Abstract factory for contact list item controllers over SCFriendData. It passes the activity
 * result dispatcher to the base factory and leaves each subclass to build the concrete controller
 * from the parent view, view description and item data.
 */
package com.belmevia.sdk.pub.gui.friendlistitem.controller.core;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IListItemViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public abstract class BaseContactListItemControllerFactory<M extends IBaseContactListItemController<? extends IListItemViewHolder>>
		extends SCBaseListItemControllerFactory<SCFriendData, M> {

    public BaseContactListItemControllerFactory(SCActivityResultDispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    abstract public M onCreateController(
            View parent,
            SCViewDescription vd,
            SCFriendData itemData);



}
