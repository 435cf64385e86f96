/*
 * Fixes the generic list item controller factory contract to Offer data and offerwall item
 * controllers.
 */
package com.belmevia.sdk.pub.gui.offerwallitem.controller;

import com.belmevia.sdk.lib.f.offers.core.Offer;
import com.belmevia.sdk.pub.gui.core.controller.IListItemControllerFactory;

public interface IOfferwallItemControllerFactory extends IListItemControllerFactory<Offer, IOfferwallItemController> {

}
