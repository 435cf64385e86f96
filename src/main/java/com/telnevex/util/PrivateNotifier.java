/*
 * Lets one thread wait up to ms for another thread to call notifyGroup on the same
 * PrivateNotifier. The flag and deadline loop match those of NotifyInputStream, in a standalone
 * class.
 */
package com.telnevex.util;

import com.telnevex.logger.SipLogger;

public class PrivateNotifier {
    
    private boolean notifyFlag = false;
    /** The group monitor. */
	private String groupMonitor = "groupMonitor";
	private String threadGroup = null;
	
    /**
     * Wait group.
     * 
     * @param ms
     *            the ms
     */
    public void waitGroup(long ms) {
    	
    	ThreadGroup tg = Thread.currentThread().getThreadGroup();
		threadGroup = tg.getName();
		
    	long now = System.currentTimeMillis();
    	long timeout = now + ms;
    	boolean doWait = true;
		synchronized (groupMonitor) {
			while(doWait) {
				try {
					// Cleared before every wait, so only a notifyGroup issued while this thread
					// waits ends the loop. The monitor is held at all other times inside this
					// block.
					notifyFlag = false;
					groupMonitor.wait(ms);
			    } catch (InterruptedException e) {
		    		SipLogger.error("waitGroup", e);
					break;
			    } 
				
				if(notifyFlag) {
					notifyFlag = false;
					break;
				}
				
				now = System.currentTimeMillis();
				// The deadline is fixed on entry, so spurious or foreign wakeups keep waiting
				// until it passes.
				if(now >= timeout) {
					notifyFlag = false;
					break;
				}
			}
		}
	}
	
    /**
     * Notify group.
     */
    public void notifyGroup() {
        synchronized (groupMonitor) {
        	notifyFlag = true;
            groupMonitor.notifyAll();
        }
    }
}
