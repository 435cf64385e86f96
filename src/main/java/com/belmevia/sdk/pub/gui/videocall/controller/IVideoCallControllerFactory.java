package com.belmevia.sdk.pub.gui.videocall.controller;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;

/**
 * Factory for creating VideoCall controllers
 * 
 */
public interface IVideoCallControllerFactory extends
		IControllerFactory<IVideoCallController> {

}
