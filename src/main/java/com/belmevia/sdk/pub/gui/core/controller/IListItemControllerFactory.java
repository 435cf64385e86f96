/*
 * Factory for row controllers. It adds an overload that receives the row's data item alongside the
 * view and view description.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;

public interface IListItemControllerFactory<T, M extends IListItemController<T, ? extends IListItemViewHolder>> extends IControllerFactory<M> {
	/**
	 * Overload used for rows, taking the item the new controller will show.
	 */
	M onCreateController(View v, SCViewDescription vd, T data);
	SCActivityResultDispatcher getResultDispatcher();

}
