/*
 * Resolves an offerwall row's widgets once, through the shared view description, and keeps them
 * for the getters. The constructor looks up each widget by passing one of the VD_ index constants,
 * together with the row view, to the view description.
 */
package com.belmevia.sdk.pub.gui.offerwallitem.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCOfferwallItemViewHolder extends SCBasePictureViewHolder implements IOfferwallItemViewHolder {
	/**
	 * Static initializers run in declaration order, so these constants take their values from
	 * nextVdIndex in this order; inserting or reordering lines may shift the values that later
	 * constants receive.
	 */
	public final static int 	VD_MAIN 			= nextVdIndex();
	public final static int 	VD_TEXT_NAME 		= nextVdIndex();
	public final static int 	VD_TEXT_DESCRIPTION = nextVdIndex();
	public final static int 	VD_TEXT_REWARD 		= nextVdIndex();
	public final static int 	VD_TEXT_FREE 		= nextVdIndex();
	public final static int 	VD_IMAGE_TYPE 		= nextVdIndex();
	public final static int 	VD_TEXT_ACRONYM 	= nextVdIndex();
	
	private final View			_viewMain; 
	private final TextView 		_textName;
	private final TextView 		_textDescription;
	private final TextView 		_textReward;
	private final TextView 		_textFree;
	private final ImageView 	_imageType;
	private final TextView 		_textAcronym;

	
	public SCOfferwallItemViewHolder(View convertView, SCViewDescription viewHolder) {
		// The base holder is built first, and then each widget is fetched from the same row view.
		super(convertView, viewHolder);
		_viewMain		= viewHolder.getView(convertView, VD_MAIN);
		// The casts require the description to resolve these indices to TextView and ImageView
		// instances; otherwise a ClassCastException is thrown here.
		_textName 		= (TextView) viewHolder.getView(convertView, VD_TEXT_NAME);
		_textDescription	= (TextView) viewHolder.getView(convertView, VD_TEXT_DESCRIPTION);
		_textReward	    = (TextView) viewHolder.getView(convertView, VD_TEXT_REWARD);
		_textFree	    = (TextView) viewHolder.getView(convertView, VD_TEXT_FREE);
		_imageType	    = (ImageView) viewHolder.getView(convertView, VD_IMAGE_TYPE);
		_textAcronym	= (TextView) viewHolder.getView(convertView, VD_TEXT_ACRONYM);
	}

	@Override
	public TextView getItemTextName() {
		return _textName;
	}

	@Override
	public TextView getItemTextDescription() {
		return _textDescription;
	}

	@Override
	public TextView getItemTextReward() {
		return _textReward;
	}

	@Override
	public TextView getItemTextFree() {
		return _textFree;
	}

	@Override
	public ImageView getItemImageType() {
		return _imageType;
	}

	@Override
	public TextView getItemAcronym() {
		return _textAcronym;
	}

	@Override
	public View getMainView() {
		return _viewMain;
	}

}
