package com.belmevia.sdk.pub.gui.changepassword.controller;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseEvents;

/**
 * Some static events fired by the ChangePass... classes
 * 
 */
public class ChangePassEvent extends SCBaseEvents {
	/**
	 * Key for additional data of ChangePassEvent#INPUT_VALIDITY_CHANGED
	 */
	public final static String DATA_INPUT_VALIDITY = "fc_data_input_validity";

	/**
	 * Fired when the validity of the input data has been changed.
	 */
	public final static int INPUT_VALIDITY_CHANGED = nextEventId();


}
