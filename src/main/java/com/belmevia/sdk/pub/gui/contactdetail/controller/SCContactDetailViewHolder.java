/*
 * Resolves the contact-detail views from a root view through a view description and exposes them
 * through the view-holder interface. Each static index is taken from nextVdIndex when the class
 * initializes, in declaration order. The constructor looks each view up by its index and casts it
 * to its widget type. The getters return those same references, which are also reachable through
 * the public fields.
 */
package com.belmevia.sdk.pub.gui.contactdetail.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCContactDetailViewHolder extends SCBasePictureViewHolder implements IContactDetailViewHodler {
	/**
	 * Static initializers run in textual order, so reordering these constants changes the index
	 * each name receives.
	 */
	public static final int VD_TEXT_USERNAME = nextVdIndex();
	public static final int VD_TEXT_ONLINE_STATUS = nextVdIndex();
	public static final int VD_ICON_FAVORITE = nextVdIndex();
	public static final int VD_BUTTON_VIDEO_CALL = nextVdIndex();
	public static final int VD_BUTTON_CALL = nextVdIndex();
	public static final int VD_BUTTON_MESSAGE = nextVdIndex();
	public static final int VD_BUTTON_INVITE = nextVdIndex();
	public static final int VD_BUTTON_ADD_NUMBER = nextVdIndex();
    public static final int VD_BUTTON_SAVE = nextVdIndex();
    public static final int VD_SECTION_ADD_NUMBER = nextVdIndex();
	public static final int VD_TABLE_PROFILE_NUMBERS = nextVdIndex();
	public static final int VD_TABLE_EXTRA_NUMBETRS = nextVdIndex();
    public static final int VD_TEXT_EMAIL = nextVdIndex();


	public TextView _textCredits;
	public TextView _textUserName;
	public TextView _textOnlineStatus;
    public TextView _textEmail;
	public ImageView _iconFavorite;
	public View _buttonVideoCall;
	public View _buttonCall;
	public View _buttonMessage;
	public View _buttonInvite;
	public View _buttonAddNumber;
    public View _buttonSave;
    public View _sectionAddNumber;
	public TableLayout _tableProfileNumbers;
    public TableLayout _tableExtraNumbers;
	
	/**
	 * The varargs id arrays are wrapped in a new SCViewDescription, and construction continues
	 * with the description-based constructor.
	 */
	public SCContactDetailViewHolder(View row, int[] ...viewIds) {
		this(row, new SCViewDescription(viewIds));
	}
	
	
	public SCContactDetailViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
		
		// A view of the wrong class throws ClassCastException here. A null lookup result stays
		// null, because casting null does not throw.
		_textUserName = (TextView)vd.getView(view, VD_TEXT_USERNAME);
		_textOnlineStatus = (TextView)vd.getView(view, VD_TEXT_ONLINE_STATUS);
        _textEmail = (TextView)vd.getView(view, VD_TEXT_EMAIL);
		_iconFavorite = (ImageView)vd.getView(view, VD_ICON_FAVORITE);
		_buttonVideoCall = vd.getView(view, VD_BUTTON_VIDEO_CALL);
		_buttonCall = vd.getView(view, VD_BUTTON_CALL);
		_buttonMessage = vd.getView(view, VD_BUTTON_MESSAGE);
		_buttonInvite = vd.getView(view, VD_BUTTON_INVITE);
		_buttonAddNumber = vd.getView(view, VD_BUTTON_ADD_NUMBER);
		_buttonSave = vd.getView(view, VD_BUTTON_SAVE);
        _sectionAddNumber =vd.getView(view, VD_SECTION_ADD_NUMBER);
		// Both number tables must be TableLayout instances for these casts to succeed.
		_tableProfileNumbers = (TableLayout)vd.getView(view, VD_TABLE_PROFILE_NUMBERS);
		_tableExtraNumbers = (TableLayout)vd.getView(view, VD_TABLE_EXTRA_NUMBETRS);
		
		
	}


	/**
	 * Each getter returns the field set in the constructor, which can be null when the view
	 * description found no view.
	 */
	@Override
	public TextView getItemTextUserName() {
		return _textUserName;
	}


	@Override
	public TextView getItemTextOnlineStatus() {
		return _textOnlineStatus;
	}


	@Override
	public ImageView getItemIconFavorite() {
		return _iconFavorite;
	}


	@Override
	public View getItemButtonVideoCall() {
		return _buttonVideoCall;
	}


	@Override
	public View getItemButtonCall() {
		return _buttonCall;
	}


	@Override
	public View getItemButtonMessage() {
		return _buttonMessage;
	}


	@Override
	public View getItemButtonInvite() {
		return _buttonInvite;
	}


	@Override
	public View getItemButtonAddNumber() {
		return _buttonAddNumber;
	}


	@Override
	public TableLayout getItemTableProfileNumbers() {
		return _tableProfileNumbers;
	}


    @Override
    public View getItemButtonSave() {
        return _buttonSave;
    }

    @Override
    public View getItemSectionAddNumber() {
        return _sectionAddNumber;
    }

    @Override
	public TableLayout getItemTableExtraNumbers() {
		return _tableExtraNumbers;
	}


    @Override
    public TextView getItemTextEmail() {
        return _textEmail;
    }
}
