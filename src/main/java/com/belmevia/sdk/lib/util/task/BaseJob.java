/*
 * Job base whose result code is always 0, leaving run to subclasses.
 */
package com.belmevia.sdk.lib.util.task;

public abstract class BaseJob implements Job {
	@Override
	public int getResultCode() { return 0; }
	
	@Override
	public abstract boolean run();

}
