/*
 * Holds the main view, online status text and user name text of a contact row. Each view is looked
 * up once in the constructor through a view description and returned by the getters. Each VD_
 * constant is a slot index taken from nextVdIndex when the class initializes, and the description
 * maps those slots to view ids.
 */
package com.belmevia.sdk.pub.gui.friendlistitem.controller.core;

import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemViewHolder;

public abstract class BaseContactListItemViewHolder
        extends SCBasePictureViewHolder
        implements IFriendListItemViewHolder{



    /**
     * Values come from nextVdIndex at class initialization, so refer to them by constant, never by
     * number.
     */
    public static final int VD_MAIN = nextVdIndex();
    public static final int VD_ONLINE_STATUS = nextVdIndex();
    public static final int VD_NAME = nextVdIndex();


    private final View _mainView;
	private final TextView _textOnlineStatus;
	private final TextView 	_textUserName;

	/**
	 * The varargs form wraps the id arrays in a new SCViewDescription.
	 */
	public BaseContactListItemViewHolder(View parent, int[]... ids){
		this(parent, new SCViewDescription(ids));
	}



	public BaseContactListItemViewHolder(View parent, SCViewDescription vd) {
		super(parent, vd);
        _mainView = vd.getView(parent, VD_MAIN);
		// These casts throw ClassCastException if the slot maps to a view that is not a TextView.
		_textOnlineStatus = (TextView) vd.getView(parent, VD_ONLINE_STATUS);
		_textUserName = (TextView)vd.getView(parent, VD_NAME);
	}



	@Override
	public View getMainView(){
		return _mainView;
	}

   	@Override
   	public TextView 	getItemOnlineStatus(){return _textOnlineStatus;};

	@Override
	public TextView 	getItemUserNameView(){return _textUserName;};
}
