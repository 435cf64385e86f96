/*
 * Common root of all view holders, each of which exposes the view description it was built from.
 */
package com.belmevia.sdk.pub.gui.core.controller;

public interface IViewHolder {
	public SCViewDescription getViewDescription();
}
