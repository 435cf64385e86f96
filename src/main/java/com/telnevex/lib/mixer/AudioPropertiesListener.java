/*
 * Callback that receives one AudioProperties object holding the full current choice, not only the
 * changed part.
 */
package com.telnevex.lib.mixer;

/**
 * Told when the user picks other audio mixers or lines.
 */
public interface AudioPropertiesListener {
	void audioPropertiesChanged(AudioProperties audioProperties);
}
