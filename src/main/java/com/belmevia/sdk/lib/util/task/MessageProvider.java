/*
 * Supplies the error text that ProgressTask shows when a job fails.
 */
package com.belmevia.sdk.lib.util.task;

public interface MessageProvider {
	String getErrorMessage();
}
