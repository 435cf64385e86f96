/*
 * View holder for a board list item row: it resolves the main view, the header, header-extra, time
 * and footer texts and the status icon once at construction through an SCViewDescription, and the
 * getters return those cached views.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCBoardListItemBaseViewHolder extends SCBasePictureViewHolder 
	implements  IBoardListItemBaseViewHolder{
	
	// -----------------------------------------------------
	//
	// Data
	//
	// -----------------------------------------------------
	public static final int VD_MAIN = nextVdIndex();
	/**
	 * Each slot index comes from nextVdIndex in declaration order, since static initializers run
	 * top to bottom; reordering these lines changes which index each slot gets.
	 */
	public static final int VD_HEADER = nextVdIndex();
	public static final int VD_FOOTER = nextVdIndex();
	public static final int VD_STATUS = nextVdIndex();
	public static final int VD_TIME = nextVdIndex();
	public static final int VD_HEADER_EXTRA = nextVdIndex();
	
	private final View _mainView;
	private final TextView _textHeader;
	private final TextView _textHeaderExtra;
	private final TextView _textTime;
	private final TextView _textFooter;
	private final ImageView _iconStatus;


	// -----------------------------------------------------
	//
	// Construction
	//
	// -----------------------------------------------------

	public SCBoardListItemBaseViewHolder(final View v, final int[]... params) {
		// Builds the SCViewDescription from the given int arrays and delegates to the other
		// constructor.
		this(v, new SCViewDescription(params));
	}

	public SCBoardListItemBaseViewHolder(final View v, final SCViewDescription vd) {
		super(v, vd);
		// Each slot is looked up by its index; the casts throw ClassCastException if the
		// description maps a text or icon slot to a view of another type.
		_mainView = vd.getView(v,VD_MAIN);
		_textHeader = (TextView)vd.getView(v,VD_HEADER);
		_textHeaderExtra = (TextView)vd.getView(v,VD_HEADER_EXTRA);
		_textTime = (TextView)vd.getView(v,VD_TIME);
		_textFooter = (TextView)vd.getView(v,VD_FOOTER);
		_iconStatus = (ImageView)vd.getView(v,VD_STATUS);
	}

	// -----------------------------------------------------
	//
	// Public Methods
	//
	// -----------------------------------------------------

	@Override
	public View getMainView() {
		return _mainView;
	}

	@Override
	public TextView getItemHeaderView() {
		return _textHeader;
	}

	@Override
	public TextView getItemFooterView() {
		return _textFooter;
	}

	@Override
	public ImageView getItemStatusIcon() {
		return _iconStatus;
	}

	@Override
	public TextView getItemTime() {
		return _textTime;
	}
	
	@Override
	public TextView getItemHeaderExtraView() {
		return _textHeaderExtra;
	}
}
