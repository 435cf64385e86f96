/*
 * Runs a background thread that asks the service mediator to refresh relation events, then waits
 * on a shared lock between rounds, for a limited window after the thread starts. start marks the
 * poller active and launches a thread only when none is alive. setActive wakes the waiting thread
 * so it re-checks its state at once. The thread ends when made inactive or once the window since
 * its own start has passed, and a later start then creates a new thread.
 */
package com.belmevia.sdk.lib.connectivity;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;

public final class RelationEventsPoller {
	
	private static RelationEventsPoller instance = new RelationEventsPoller(10000, 60000);
	public static RelationEventsPoller getInstance(){ return instance; }

	private final long pollIntervalMs;
	private final long maxDurationMs;
	private final Object lock = new Object();
	/**
	 * Set by the polling thread when it begins, so the window counts from thread start; calling
	 * start while a thread is alive does not extend it.
	 */
	private long lastStartTime; 
	private boolean active = false;
	private PollingThread pollingThread = null;
	
    // The passed values are ignored; the fixed defaults are always used.
    private RelationEventsPoller(long pollIntervalMs, long maxDurationMs) {
        this.pollIntervalMs = 10000L;
        this.maxDurationMs = 60000L;
    }

    public synchronized final void start() {
        Ln.d("fc_tmp", "------ RelationEventsPollingHandler.start()");
        setActive(true);
        try
        {
            // With a live thread, start only sets active and wakes it, which leads to an immediate
            // extra refresh if the window is still open.
            if(pollingThread == null || !pollingThread.isAlive())
            {
                pollingThread = new PollingThread();
                pollingThread.start();
            }
            Ln.d("fc_tmp", "------ RelationEventsPollingHandler.start() - done.");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void setActive(boolean active) {
		Ln.d("fc_tmp", "------ RelationEventsPollingHandler.setActive() - %b", new Object[] {
			Boolean.valueOf(active)
		});
        this.active = active;
        synchronized(lock)
        {
            // Waking the thread early means setActive(false) stops it without waiting out the
            // interval, while setActive(true) makes it refresh again at once.
            lock.notify();
        }
    }
    
	private final class PollingThread extends Thread{

        @Override
        public final void run() {
            try {
            	RelationEventsPoller.this.lastStartTime = System.currentTimeMillis();
            	// Forcing active here overrides a setActive(false) made between start and the
            	// moment this thread begins running.
            	active = true;
        		Ln.d("fc_tmp", "------ RelationEventsPollingHandler.run()...");

                do {
                    if(!active)
                        break;
                    // With a 10 s interval and 60 s window, refreshes run at roughly 0, 10, 20,
                    // 30, 40 and 50 s, after which the elapsed-time checks end the loop.
                    if(System.currentTimeMillis() - lastStartTime >= maxDurationMs)
                        break;
            		Ln.d("fc_tmp", "------  RelationEventsPollingHandler.run() - refreshRelationEvents...");
                    C2CallServiceMediator.getInstance().refreshRelationEvents();
            		Ln.d("fc_tmp", "------  RelationEventsPollingHandler.run() - refreshRelationEvents... - done");
                    synchronized(lock)
                    {
                        // The wait returns on timeout or on a notify from setActive; an
                        // interruption ends the thread through the catch below.
                        lock.wait(pollIntervalMs);
                    }
                    if(!active)
                        break;
                    if(System.currentTimeMillis() - lastStartTime > maxDurationMs)
                        break;
                } while(true);
        		Ln.d("fc_tmp", "------ RelationEventsPollingHandler.run()... - done.");
            }
            catch(Exception exception) {
                exception.printStackTrace();
            }
		}
	}
}
