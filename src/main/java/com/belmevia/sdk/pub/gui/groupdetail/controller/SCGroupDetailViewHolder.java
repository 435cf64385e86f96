/*
 * Holds the views of the group detail screen: the name field, the moderator and online-status
 * labels, four buttons and the member list. The constructor looks each view up once through the
 * SCViewDescription, after the base class has handled the root. Each lookup uses a static index
 * constant, and those constants are the keys the description maps to concrete views. Callers then
 * reach the views through the IGroupDetailViewHolder getters rather than through the public
 * fields.
 */
package com.belmevia.sdk.pub.gui.groupdetail.controller;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCGroupDetailViewHolder extends SCBasePictureViewHolder implements IGroupDetailViewHolder{

	/**
	 * Each index comes from nextVdIndex() as the class initialises, in declaration order, so
	 * moving these lines changes the values the constants get.
	 */
	public final static int VD_EDIT_GROUP_NAME = nextVdIndex();
	public final static int VD_TEXT_MODERATOR = nextVdIndex();
	public final static int VD_TEXT_ONLINE_STATUS = nextVdIndex();
	public final static int VD_BUTTON_EDIT = nextVdIndex();
	public final static int VD_BUTTON_VIDEO_CALL = nextVdIndex();
	public final static int VD_BUTTON_CALL = nextVdIndex();
	public final static int VD_BUTTON_MESSAGE = nextVdIndex();
	public final static int VD_LIST_MEMBERS = nextVdIndex();
	
	public EditText _editGroupName;
	public TextView _textOnlineStatus;
	public TextView _textModerator;
	public View _buttonVideoCall;
	public View _buttonCall;
	public View _buttonMessage;
	public View _buttonEdit;
	public ListView _listMembers;
	

	public SCGroupDetailViewHolder(View root, SCViewDescription vd) {
		super(root, vd);
		
		// The casts throw ClassCastException if the described view has another type; the four
		// buttons stay plain View, so any widget works for them.
		_editGroupName = (EditText)vd.getView(root, VD_EDIT_GROUP_NAME);
		_textOnlineStatus = (TextView)vd.getView(root, VD_TEXT_ONLINE_STATUS);
		_textModerator = (TextView)vd.getView(root, VD_TEXT_MODERATOR);
		_buttonVideoCall = vd.getView(root, VD_BUTTON_VIDEO_CALL);
		_buttonCall = vd.getView(root, VD_BUTTON_CALL);
		_buttonMessage = vd.getView(root, VD_BUTTON_MESSAGE);
		_buttonEdit = vd.getView(root, VD_BUTTON_EDIT);
		_listMembers = (ListView)vd.getView(root, VD_LIST_MEMBERS);
		
	}
	
	/**
	 * The getters return the fields as the constructor set them, so a reassigned public field
	 * changes what the decorator sees.
	 */
	@Override
	public EditText getItemEditGroupName() {
		return _editGroupName;
	}

	@Override
	public TextView getItemTextModerator() {
		return _textModerator;
	}

	@Override
	public TextView getItemTextOnlineStatus() {
		return _textOnlineStatus;
	}

	@Override
	public View getItemButtonEdit() {
		return _buttonEdit;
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
	public ListView getItemListMembers() {
		return _listMembers;
	}


}
