/*
 * Thread whose run only clears the active flag. setActive clears it too and wakes any threads
 * waiting on this object's monitor.
 */
package com.belmevia.sdk.lib.c.tasks;

public final class SignalThread extends Thread {

    public SignalThread() {
    }

    @Override
    public synchronized void run() {

        this.active = false;
    }

    public final void setActive(boolean active) {
        this.active = false;
        synchronized (this) {
            notifyAll();
        }
    }

    private boolean active;
}
