/*
 * Extends the loader handler contract with a filter mask and a text query, each readable and
 * settable.
 */
package com.belmevia.sdk.pub.gui.core.loaderhandler;

import com.belmevia.sdk.pub.gui.core.controller.ILoaderhandler;

/**
 * 
 * Common interface for friend list loader handlers.
 *
 */
public interface IFriendLoaderHandler<L> extends ILoaderhandler<L> {

	public int getFilterMask();
	public String getFilterQuery();
	
	public void setFilterMask(int mask);
	public void setFilterQuery(String query);
	
}
