/*
 * Builds a controller for an inflated view and its view description. It also holds the result
 * dispatcher and request listener that built controllers can be given.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;

public interface IControllerFactory<T extends IController> {
	T onCreateController(View v, SCViewDescription vd);
	SCActivityResultDispatcher getResultDispatcher();
	void setResultDispatcher(SCActivityResultDispatcher resultDispatcher);
	void setRequestListener(IControllerRequestListener requestListener);
	IControllerRequestListener getRequestListener();

}
