/*
 * Callback a controller uses to pass its events, such as a finish request, up to whoever hosts it.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;

public interface IControllerRequestListener {
	void onControllerEvent(SCBaseControllerEvent event);
}
