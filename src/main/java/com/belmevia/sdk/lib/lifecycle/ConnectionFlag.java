/*
 * Holds a Boolean value through BaseDataProvider that starts out false.
 */
package com.belmevia.sdk.lib.lifecycle;

import com.belmevia.sdk.lib.data.BaseDataProvider;

public final class ConnectionFlag extends BaseDataProvider<Boolean> {

	public ConnectionFlag() {
		setValue(false);
	}

}
