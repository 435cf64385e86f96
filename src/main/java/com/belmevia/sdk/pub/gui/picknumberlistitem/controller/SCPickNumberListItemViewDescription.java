/*
 * Maps the four widgets of a pick-number list row to layout resource ids. Each key sits in a row
 * of the form {key, 0, resourceId}, and the rows go to the base SCViewDescription. The public
 * getters hand their private key to the inherited getResource. The no-argument constructor uses
 * the SDK's own layout ids; the four-argument constructor lets a custom layout supply its own ids.
 */
package com.belmevia.sdk.pub.gui.picknumberlistitem.controller;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * SCViewDescription class.
 * 
 * Contains resource ids for the views of a pick-number list item
 * 
 * 
 */
public class SCPickNumberListItemViewDescription extends SCViewDescription{
	
	/**
	 * Private lookup keys, one for each row in createRows; each getter below must use the same key
	 * that its row was built with.
	 */
	private static final int VD_TEXT_NAME = 1001;
	private static final int VD_TEXT_TYPE = 1002;
	private static final int VD_TEXT_NUMBER = 1003;
	private static final int VD_ICON_TYPE = 1004;
	
	public SCPickNumberListItemViewDescription() { 
		this(R.id.view_picknumber_listitem_name, R.id.view_picknumber_listitem_number_type, 
				R.id.view_picknumber_listitem_number, R.id.view_picknumber_listitem_icon_type);
	}
	
	public SCPickNumberListItemViewDescription(int nameId, int typeId, 
			int numberId, int iconId) {
		super(createRows(nameId, typeId, numberId, iconId));
	}

	/**
	 * Runs as a static helper because it must build the rows before the super constructor call;
	 * instance state is not yet usable at that point.
	 */
	private static int[][] createRows(int nameId, int typeId, 
			int numberId, int iconId) {
		int[][] vd = new int[][] {
				{ VD_TEXT_NAME, 0, nameId},
				{ VD_TEXT_TYPE, 0, typeId},
				{ VD_TEXT_NUMBER, 0, numberId},
				{ VD_ICON_TYPE, 0, iconId}
		};
		return vd;
	}
	
	public int getResourceTextName() {
		return getResource(VD_TEXT_NAME);
	}

	public int getResourceTextType() {
		return getResource(VD_TEXT_TYPE);
	}

	public int getResourceTextNumber() {
		return getResource(VD_TEXT_NUMBER);
	}

	public int getResourceIconType() {
		return getResource(VD_ICON_TYPE);
	}
}
