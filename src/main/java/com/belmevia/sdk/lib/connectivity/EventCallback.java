/*
 * Generic one-method callback that receives a single value of the type parameter.
 */
package com.belmevia.sdk.lib.connectivity;

public interface EventCallback<ArgType> {
	void onEvent(ArgType value);
}
