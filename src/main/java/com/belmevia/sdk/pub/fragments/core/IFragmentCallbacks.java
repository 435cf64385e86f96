/*
 * Marker type for fragment callbacks; it adds nothing to controller request listening.
 */
package com.belmevia.sdk.pub.fragments.core;

import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;

public interface IFragmentCallbacks extends IControllerRequestListener{
	
}
