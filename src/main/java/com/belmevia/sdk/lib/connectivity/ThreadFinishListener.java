/*
 * Callback told when a FinishNotifyingThread's work ends, whether normally or by exception.
 */
package com.belmevia.sdk.lib.connectivity;

public interface ThreadFinishListener {
	void onFinished(Thread thread);
}
