/*
 * Controller tied to one user, exposing that user's id.
 */
package com.belmevia.sdk.pub.gui.core.controller;

public interface IUserController<V extends IViewHolder> extends IController<V>{
	String getUserid();
}
