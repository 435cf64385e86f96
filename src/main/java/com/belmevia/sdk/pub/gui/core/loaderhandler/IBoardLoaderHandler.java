/*
 * Adds board-specific controls to the loader handler contract: filter mask, text query and user
 * id, an adjustable row limit, the loader id, a restart that can replace the user id, and the row
 * count without the limit.
 */
package com.belmevia.sdk.pub.gui.core.loaderhandler;

import com.belmevia.sdk.pub.gui.core.controller.ILoaderhandler;

/**
 * 
 * Common interface for board loader handlers.
 *
 */
public interface IBoardLoaderHandler<L> extends ILoaderhandler<L> {

	public int getFilterMask();
	public String getFilterQuery();
	public String getFilterUserid();
	
	public void setFilterMask(int mask);
	public void setFilterQuery(String query);
	public void setFilterUserId(String userId);
	public void restart(boolean updateUserId, String userId);
	public void setLimit(int limit);
	public int getLimit();
	public void incLimit(int limit);
	
	public void setLoaderId(int loaderId);
	public long getNoLimitResultCount();
}
