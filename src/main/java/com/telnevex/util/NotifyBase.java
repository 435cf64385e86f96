/*
 * Gives subclasses a timed wait and a wake-all on one monitor. waitGroup returns after a notify,
 * the timeout, a spurious wakeup or an interrupt, and counts every return in _waitCount.
 */
package com.telnevex.util;

import com.telnevex.logger.SipLogger;

public abstract class NotifyBase{
    
    /** The group monitor. */
    private String groupMonitor = "groupMonitor";
    
    private long _waitCount = 0;
    
    /**
     * Wait group.
     * 
     * @param ms
     *            the ms
     */
    public void waitGroup(long ms) {
		// The JVM interns the string literal, so this lock is shared by every instance and by any
		// other class that locks on the same literal.
		synchronized (groupMonitor) {
		    try {
				groupMonitor.wait(ms);
		    } catch (InterruptedException e) {
	    		SipLogger.error("waitGroup", e);
		    } finally {
		    	_waitCount++;
		    }
		}
	}
	
    /**
     * Notify group.
     */
    public void notifyGroup() {
        synchronized (groupMonitor) {
            groupMonitor.notifyAll();
        }
    }
}
