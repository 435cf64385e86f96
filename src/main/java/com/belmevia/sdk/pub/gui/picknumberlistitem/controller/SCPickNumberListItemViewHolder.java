/*
 * Caches the four widgets of one pick-number list row so an adapter can fill them without
 * searching the view again. The constructor looks up each widget once through the view
 * description. The interface getters then return those cached references.
 */
package com.belmevia.sdk.pub.gui.picknumberlistitem.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * The view fields belong to each holder, so every instance returns the views of its own row.
 */
public class SCPickNumberListItemViewHolder extends SCBaseViewHolder implements
		IPickNumberListItemViewHolder {

	public TextView _textName;
	public TextView _textType;
	public TextView _textNumber;
	public ImageView _iconType;
	
	/**
	 * Static indices taken from nextVdIndex in declaration order while the class initialises; they
	 * are the keys the constructor passes to viewDesc.getView.
	 */
	public static final int VD_TEXT_NAME = nextVdIndex();
	public static final int VD_TEXT_TYPE = nextVdIndex();
	public static final int VD_TEXT_NUMBER = nextVdIndex();
	public static final int VD_ICON_TYPE = nextVdIndex();


	/**
	 * Resolves and casts each widget at construction. If the description maps a key to a view of
	 * another type, the cast throws ClassCastException here, not later in a getter.
	 */
	public SCPickNumberListItemViewHolder(View view,
			SCViewDescription viewDesc) {
		super(viewDesc);
		_textName = (TextView)viewDesc.getView(view, VD_TEXT_NAME);
		_textType = (TextView)viewDesc.getView(view, VD_TEXT_TYPE);
		_textNumber = (TextView)viewDesc.getView(view, VD_TEXT_NUMBER);
		_iconType = (ImageView)viewDesc.getView(view, VD_ICON_TYPE);
	}


	@Override
	public TextView getItemTextName() {
		return _textName;
	}


	@Override
	public TextView getItemTextType() {
		return _textType;
	}


	@Override
	public TextView getItemTextNumber() {
		return _textNumber;
	}


	@Override
	public ImageView getItemIconType() {
		return _iconType;
	}


}
