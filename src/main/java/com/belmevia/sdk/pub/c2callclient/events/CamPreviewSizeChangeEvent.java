/*
 * Carries the new camera preview size as a Dimension in an event of type CamPreviewSizeChanged
 * whose source is always APP.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.util.Dimension;

/**
 * The camera preview got a new size.
 */
public final class CamPreviewSizeChangeEvent extends SCEvent {

	private final Dimension dimension;

	public CamPreviewSizeChangeEvent(Dimension dimension) {
		super(C2CallEventType.CamPreviewSizeChanged, SCEventSource.APP);
		this.dimension = dimension;
	}

	public final Dimension getDimension() {
		return dimension;
	}
}
