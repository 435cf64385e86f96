/*
 * Adds a flagged timed wait to an abstract InputStream. waitGroup blocks until notifyGroup on the
 * same instance sets notifyFlag, or until ms have passed since the call.
 */
package com.telnevex.util;

import com.telnevex.logger.SipLogger;

import java.io.InputStream;

public abstract class NotifyInputStream extends InputStream {
    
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
		// The interned literal is one lock shared across instances, so notifies from elsewhere
		// also wake this thread. The per-instance flag makes it wait again until its own notify or
		// the deadline.
		synchronized (groupMonitor) {
			while(doWait) {
				try {
					notifyFlag = false;
					// Each pass waits the full ms again. An ms of 0 waits until woken and then
					// ends, because the deadline has already passed.
					groupMonitor.wait(ms);
			    } catch (InterruptedException e) {
		    		SipLogger.error("waitGroup", e);
					// An interrupt ends the wait early, after logging.
					break;
			    } 
				
				if(notifyFlag) {
					notifyFlag = false;
					break;
				}
				
				now = System.currentTimeMillis();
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
