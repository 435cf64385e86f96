/*
 * Extends the base contact row holder with two optional views, which the constructor looks up once
 * through the slots of the view description.
 */
package com.belmevia.sdk.pub.gui.friendlistitem.controller;

import android.view.View;
import android.widget.ImageView;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.core.BaseContactListItemViewHolder;

public class SCFriendListItemViewHolder extends BaseContactListItemViewHolder implements IFriendListItemViewHolder {

	/**
	 * Slot indices are taken in class-load order after the base holder's slots.
	 */
	public final static int VD_FAVORITE = nextVdIndex();
	/**
	 * Takes the index after VD_FAVORITE; swapping these two declarations swaps their indices.
	 */
	public final static int VD_BUTTON_DETAILS = nextVdIndex();

	private final ImageView _iconFavorite;
	private final View _buttonDetails;

	/**
	 * Wraps the raw id arrays in an SCViewDescription and delegates.
	 */
	public SCFriendListItemViewHolder(View baseView, int[]... vds) {
		this(baseView, new SCViewDescription(vds));
	}

	public SCFriendListItemViewHolder(View baseView, SCViewDescription vd) {
		super(baseView, vd);
		// Either view may be missing from the layout; the getters then return null.
		_iconFavorite = (ImageView) vd.getView(baseView, VD_FAVORITE);
		_buttonDetails = vd.getView(baseView, VD_BUTTON_DETAILS);
	}

	@Override
	public ImageView getItemFavoriteIcon() {
		return _iconFavorite;
	}

	@Override
	public View getItemButtonDetails() {
		return _buttonDetails;
	}
}
