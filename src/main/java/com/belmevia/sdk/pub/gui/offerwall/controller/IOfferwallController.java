package com.belmevia.sdk.pub.gui.offerwall.controller;

import android.app.Activity;
import android.widget.ListAdapter;

import com.belmevia.sdk.lib.f.offers.core.Offer;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.offerwallitem.controller.IOfferwallItemControllerFactory;

import java.util.Map;

/**
 * Controller for the offerwall list. Item layout, description and factory must be set before
 * onCreate builds the adapter.
 */
public interface IOfferwallController extends IController<IOfferwallViewHolder> {

	/////////////////////////////////////////////////////////////////////////
	// Public Methods
	/////////////////////////////////////////////////////////////////////////

	/**
	 * Initialize item controllers
	 * 
	 * @param itemLayout id of the item layout 
	 * @param itemViewDescription view description for item view
	 * @param itemControllerFactory controller factory for item controllers
	 */
	void initItemController(int itemLayout, SCViewDescription itemViewDescription, IOfferwallItemControllerFactory itemControllerFactory);

	/**
	 * Create ListAdapter
	 */
	ListAdapter onCreateListAdapter(Activity activity, int itemLayout, SCViewDescription itemDescription, IOfferwallItemControllerFactory itemControllerFactory);

	/**
	 * Initiate reload
	 */
	void refresh();
	
	/**
	 * The values most recently set through initItemController or the constructor.
	 */
	int getItemLayout();

	SCViewDescription getItemViewDescription();

	IOfferwallItemControllerFactory getItemControllerFactory();

	/////////////////////////////////////////////////////////////////////////
	// Template Methods
	/////////////////////////////////////////////////////////////////////////

	void onPreRefresh(Map<String, Offer> items);
	/**
	 * Called in pre, main, post order on the handler thread when the offers change.
	 */
	void onRefresh(Map<String, Offer> items);
	void onPostRefresh(Map<String, Offer> items);
}
