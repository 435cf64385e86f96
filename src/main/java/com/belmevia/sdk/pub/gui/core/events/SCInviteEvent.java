/*
 * Holds an event id taken from the inherited nextEventId() when the class is initialised, and the
 * Bundle key for its validity data.
 */
package com.belmevia.sdk.pub.gui.core.events;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseEvents;

public class SCInviteEvent extends SCBaseEvents {

	
	public final static int INPUT_VALIDITY_CHANGED = nextEventId();
	
	public final static String DATA_INPUT_VALIDITY = "fc_data_input_validity";
}
