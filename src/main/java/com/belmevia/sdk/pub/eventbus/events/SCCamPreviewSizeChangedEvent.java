/*
 * Event carrying a camera preview Dimension, tagged APP by the one-argument base constructor.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.util.Dimension;

public class SCCamPreviewSizeChangedEvent extends SCSingleValueEvent<Dimension>{

	public SCCamPreviewSizeChangedEvent(Dimension value) {
		super(value);
	}
}
