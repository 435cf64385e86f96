/*
 * Row view holder for contacts that adds a favorite icon and a details button view to the base
 * holder.
 */
package com.belmevia.sdk.pub.gui.contactlistitem.controller;

import android.view.View;
import android.widget.ImageView;

import com.belmevia.sdk.pub.gui.friendlistitem.controller.core.IBaseContactListItemViewHolder;

public interface IContactListItemViewHolder extends IBaseContactListItemViewHolder {
    ImageView getItemFavoriteIcon();
    View getItemButtonDetails();
}
