/*
 * Describes a phone-number row whose number and type the controller reads back when saving edited
 * numbers.
 */
package com.belmevia.sdk.pub.gui.contactdetail.controller;

import com.belmevia.sdk.pub.common.SCPhoneNumberType;

public interface IContactDetailNumberRow {
	public enum Modus {
		Normal,
		Edit		
	};
	
	public String getNumber();
	public SCPhoneNumberType getType();
	
	public void setModus(Modus modus);
	public void setEditing(boolean value);
	public void setPriceInfo(String priceInfo);
}
