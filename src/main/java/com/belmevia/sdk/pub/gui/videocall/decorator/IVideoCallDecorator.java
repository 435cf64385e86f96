/*
 * Extends the generic controller decorator with three video-call hooks: refreshing button icons,
 * showing a connection quality level, and rendering call statistics taken from a display
 * configuration.
 */
package com.belmevia.sdk.pub.gui.videocall.decorator;

import com.belmevia.sdk.lib.display.DisplayConfig;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallController;

public interface IVideoCallDecorator extends IDecorator<IVideoCallController>{
	void decorateButtonStates(IVideoCallController controller);
	void decorateConnectionQuality(IVideoCallController controller, int f);
	void decorateCallStatistics (IVideoCallController controller, DisplayConfig config);
}
