/*
 * Supplies a GlVideoLayout; each implementation decides which instance it returns.
 */
package com.belmevia.sdk.lib.video.gl;

public interface LayoutProvider {
	GlVideoLayout getLayout();
}
