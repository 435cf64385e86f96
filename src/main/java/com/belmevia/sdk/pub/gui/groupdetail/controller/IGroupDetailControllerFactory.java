/*
 * Narrows the generic controller factory to group-detail controllers.
 */
package com.belmevia.sdk.pub.gui.groupdetail.controller;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;

public interface IGroupDetailControllerFactory extends
		IControllerFactory<IGroupDetailController> {

}
