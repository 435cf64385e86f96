/*
 * Three modes a list works in: Normal, Delete and Select.
 */
package com.belmevia.sdk.pub.gui.core.common;

public enum SCListModus {
	Normal,
	Delete,
	Select
}
