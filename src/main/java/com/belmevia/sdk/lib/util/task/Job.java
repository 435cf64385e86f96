/*
 * Unit of work whose run reports success as a boolean, with a separate result code.
 */
package com.belmevia.sdk.lib.util.task;

public interface Job {
	
	int getResultCode();
	
	boolean run();

}
