/*
 * Returns a string; the flag lets implementations create it when absent.
 */
package com.belmevia.sdk.lib.common;

public interface StringProvider {

	String getString(boolean createIfNotExists);

}
