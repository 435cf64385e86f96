/*
 * Declares the widget accessors for one pick-number list row: name, type and number texts, plus a
 * type icon.
 */
package com.belmevia.sdk.pub.gui.picknumberlistitem.controller;

import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IViewHolder;

public interface IPickNumberListItemViewHolder extends IViewHolder {
	TextView getItemTextName();
	TextView getItemTextType();
	TextView getItemTextNumber();
	ImageView getItemIconType();
}
