/*
 * Fixes the generic picture list item controller contract to Offer data and the offerwall row view
 * holder.
 */
package com.belmevia.sdk.pub.gui.offerwallitem.controller;

import com.belmevia.sdk.lib.f.offers.core.Offer;
import com.belmevia.sdk.pub.gui.core.controller.IPictureListItemController;

public interface IOfferwallItemController extends IPictureListItemController<Offer, IOfferwallItemViewHolder> {

}
