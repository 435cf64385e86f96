/*
 * A callback type that ignores every controller event; SCBaseFragment treats this class as meaning
 * no Activity callback binding at all.
 */
package com.belmevia.sdk.pub.fragments.core;

import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;

public class NoCallbacks<T extends IController> implements IFragmentCallbacks{

	@Override
	public void onControllerEvent(SCBaseControllerEvent event) {
	}	
}
