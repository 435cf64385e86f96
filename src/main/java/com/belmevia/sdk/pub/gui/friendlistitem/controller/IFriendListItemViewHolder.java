/*
 * Adds two accessors to the base row holder; in the shown implementation each returns null when
 * the layout lacks that view, so callers check before use.
 */
package com.belmevia.sdk.pub.gui.friendlistitem.controller;

import android.view.View;
import android.widget.ImageView;

import com.belmevia.sdk.pub.gui.friendlistitem.controller.core.IBaseContactListItemViewHolder;

/**
 * Friend row views beyond the base contact row: a favorite icon and a details button.
 */
public interface IFriendListItemViewHolder extends IBaseContactListItemViewHolder {
	ImageView getItemFavoriteIcon();
	View getItemButtonDetails();
}
