/*
 * Thread whose run only clears the active flag. setActive logs, clears the flag too and wakes any
 * threads waiting on this object's monitor.
 */
package com.belmevia.sdk.lib.c.tasks;

import com.belmevia.lib.androidlog.Ln;

public final class PingToLiveThread extends Thread {

    public PingToLiveThread() {
    }

    @Override
    public synchronized void run() {

        this.active = false;
    }

    public final void setActive(boolean active) {
        Ln.d("fc_ping", "PingToLive.setActive(%b)", false);
        this.active = false;
        synchronized (this) {
            notifyAll();
        }
    }

    private boolean active;
}
