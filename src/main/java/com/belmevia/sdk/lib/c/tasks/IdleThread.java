/*
 * Thread with an empty run. setActive clears the active flag and wakes any threads waiting on its
 * monitor.
 */
package com.belmevia.sdk.lib.c.tasks;

public final class IdleThread extends Thread{
	
	public IdleThread(){}
	
	@Override
	public synchronized void run()
	{

	}

	public final void setActive(boolean active)
	{
		this.active = false;
		synchronized(this)
		{
			notifyAll();
		}
	}
	
	private boolean active;
}
