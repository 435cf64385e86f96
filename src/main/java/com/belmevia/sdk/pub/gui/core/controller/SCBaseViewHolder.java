/*
 * Base view holder that keeps the view description, plus a static counter that hands out
 * description indices 1, 2, 3 in the order subclasses initialize.
 */
package com.belmevia.sdk.pub.gui.core.controller;

public class SCBaseViewHolder implements IViewHolder {
	private static int __vdIndex = 1;
	
	protected static int nextVdIndex() {
		return __vdIndex++;
	}

	private final SCViewDescription _viewDescription;
	
	public SCBaseViewHolder(SCViewDescription viewDescription) {
		_viewDescription = viewDescription;
	}
	
    @Override
    public SCViewDescription getViewDescription() {
    	return _viewDescription;
    }
}
