/*
 * Binds one offer to one row view and supplies the offerwall view holder and decorator to its base
 * class. Clicking the row's main view logs an analytics event carrying the offer's label, then
 * opens the offer's URL with the controller's context.
 */
package com.belmevia.sdk.pub.gui.offerwallitem.controller;

import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.f.offers.core.Offer;
import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureListItemController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.offerwallitem.decorator.SCOfferwallItemDecorator;
import com.belmevia.sdk.thirdparty.analytics.AnalyticsEvent;
import com.belmevia.sdk.thirdparty.analytics.FlurryFacade;

public class SCOfferwallItemController extends SCBasePictureListItemController<Offer, IOfferwallItemViewHolder> implements IOfferwallItemController{

	public SCOfferwallItemController(View view, SCViewDescription viewDesc, Offer data) {
		super(view, viewDesc, data);
	}

	
	/**
	 * Overrides the base class hook and builds the holder that looks up the row's widgets through
	 * the view description.
	 */
	@Override
	protected IOfferwallItemViewHolder onCreateViewHolder(View convertView, SCViewDescription viewHolder) {
		return new SCOfferwallItemViewHolder(convertView, viewHolder);
	}

	@Override
	protected IDecorator onCreateDecorator() {
		return new SCOfferwallItemDecorator();
	}

	@Override
	protected void onBindViewHolder(IOfferwallItemViewHolder viewHolder) {
		super.onBindViewHolder(viewHolder);
	}


	@Override
	public void onMainViewClick(View view) {
		final Offer data = getData();
		Ln.d("fc_tmp", "DefaultOfferwallItemMediator.onMainViewClick() - data: %s", data);
		// With no offer bound, the click does nothing: it neither logs nor opens anything.
		if(data != null){
			FlurryFacade.logEventWithParam(AnalyticsEvent.OfferWallClicked, "Provider", data.getLabel(false));
			data.openUrl(getContext());
		}
		
	}

}
