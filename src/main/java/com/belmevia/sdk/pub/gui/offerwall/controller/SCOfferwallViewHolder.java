/*
 * A list view holder that also looks up one status TextView. The base class handles the list
 * lookup, and VD_TEXT_STATUS takes the next index from nextVdIndex(). The constructor resolves
 * that index against the root view once, and the getter returns the cached view. The cast throws
 * if the mapped view is not a TextView, and a null lookup result leaves the field null.
 */
package com.belmevia.sdk.pub.gui.offerwall.controller;

import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseListViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCOfferwallViewHolder extends SCBaseListViewHolder implements IOfferwallViewHolder {

	/////////////////////////////////////////////////////////////////////////
	// Constants
	/////////////////////////////////////////////////////////////////////////
	
	public static final int VD_TEXT_STATUS		= nextVdIndex();
	
	/////////////////////////////////////////////////////////////////////////
	// Members
	/////////////////////////////////////////////////////////////////////////
	
	private final TextView _textStatus;
	
	/////////////////////////////////////////////////////////////////////////
	// Constructor
	/////////////////////////////////////////////////////////////////////////
	
	public SCOfferwallViewHolder(View root, SCViewDescription vd) {
		super(root, vd);
		
		_textStatus = (TextView)vd.getView(root, VD_TEXT_STATUS);
		
	}

	/////////////////////////////////////////////////////////////////////////
	// Public Methods
	/////////////////////////////////////////////////////////////////////////

	
	@Override
	public TextView getItemTextStatus() {
		return _textStatus;
	}
}
