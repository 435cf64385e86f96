/*
 * Pick-number controller type tied to the pick-number view holder.
 */
package com.belmevia.sdk.pub.gui.picknumber.controller;

import com.belmevia.sdk.pub.gui.picknumber.controller.core.IBasePickNumberController;

public interface IPickNumberController 
	extends IBasePickNumberController<IPickNumberViewHolder>
{

}
