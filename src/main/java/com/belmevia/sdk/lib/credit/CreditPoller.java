/*
 * Background thread that asks the service mediator to refresh the user's credit, then waits on a
 * private lock for the poll interval before repeating. stopPolling clears the running flag and
 * wakes the waiting thread, so the loop can exit without sitting out the rest of the interval.
 */
package com.belmevia.sdk.lib.credit;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;

public final class CreditPoller extends Thread {
    private boolean running_;
    private Object lock_;
    private long pollIntervalMs_ = 60000L;
    
    // The argument is not used; polling always runs at the fixed interval above.
    public CreditPoller(long pollingIntervalMs) {
        super();
        lock_ = new Object();
    }
    
    @Override
    synchronized public void run() {
        Ln.d("fc_tmp", "---- Starting credit polling...");
        running_ = true;
        while (running_) {
            C2CallServiceMediator.getInstance().refreshUserCredit();
            try {
                synchronized (lock_) {
                    // A timed wait rather than a sleep, so notifyAll in stopPolling can end the
                    // pause early.
                    lock_.wait(pollIntervalMs_);
                }
            } catch (InterruptedException e) {
                Ln.d("fc_tmp", "---- Interrupted credit polling...");
                running_ = false;
            }
        }
        Ln.d("fc_tmp", "---- Stopping credit polling.");
    }

    public void stopPolling(boolean force) {
    	running_ = false;
        if (!running_) {
            synchronized (lock_) {
                lock_.notifyAll();
            }
        }
    }
}
