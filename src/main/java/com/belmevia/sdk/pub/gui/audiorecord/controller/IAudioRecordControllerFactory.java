/*
 * Marker type for factories that build audio record controllers.
 */
package com.belmevia.sdk.pub.gui.audiorecord.controller;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;

public interface IAudioRecordControllerFactory extends
		IControllerFactory<IAudioRecordController> {

}
