/*
 * Declares the widgets an offerwall row exposes beyond the generic list and picture holders: name,
 * description, reward and free labels, a type icon and an acronym label.
 */
package com.belmevia.sdk.pub.gui.offerwallitem.controller;

import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IListItemViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.IPictureViewHolder;

public interface IOfferwallItemViewHolder extends IListItemViewHolder, IPictureViewHolder {

	TextView getItemTextName();

	TextView getItemTextDescription();

	TextView getItemTextReward();

	TextView getItemTextFree();

	ImageView getItemImageType();
	
	TextView getItemAcronym();

}
