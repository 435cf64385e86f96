/*
 * View holder type for the pick-number screen, adding nothing to base.
 */
package com.belmevia.sdk.pub.gui.picknumber.controller;

import com.belmevia.sdk.pub.gui.picknumber.controller.core.IBasePickNumberViewHolder;

public interface IPickNumberViewHolder extends
		IBasePickNumberViewHolder {

}
