/*
 * Keeps an instant presence subscription alive. After registration and a short delay, run sends a
 * SUBSCRIBE, waits on lock for the interval and repeats while running is true. sendSubscribe
 * replaces the stored dialog each time. setActive clears running under lock and notifies it, so a
 * waiting loop wakes early and ends. The loop also ends when the sc_services_started preference is
 * false.
 */
package com.belmevia.sdk.lib.c.tasks;

import com.telnevex.sip.SipHandler;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.prefs.GlobalPrefs;

import javax.sip.Dialog;

/**
 * Periodically renews the subscription for instant presence.
 */
public final class InstantPresenceSubscribeThread extends Thread {
    /**
     * Last subscription dialog, deleted before each new SUBSCRIBE.
     */
    private Dialog dialog;   
    private final SipHandler sipHandler;
    private final int subscribeIntervalSeconds;
    private boolean running = false;
    private final Object lock = new Object();

    public InstantPresenceSubscribeThread(SipHandler sipHandler, int subscribeIntervalSeconds) {
        if (sipHandler == null) {
            throw new IllegalArgumentException();
        }
        this.sipHandler = sipHandler;
        // the requested interval is ignored; a fixed interval is used
        this.subscribeIntervalSeconds = 60;
        Ln.d("fc_mediator", "InstantPresenceSubscribeThread.<init> - done");
    }

    @Override
    public synchronized void run() {
        try {
            running = true;
            // Blocks until the SIP handler reports registration.
            sipHandler.waitForRegister();
            synchronized(lock){
                // Initial delay of up to 5 seconds, which setActive's notifyAll cuts short.
                lock.wait(5000);
            }
            while (running) {

                Ln.d("fc_mediator", "InstantPresenceSubscribeThread.run() - Subscribing for instant presence... - thread: %s, this: %s", Thread.currentThread(), this);

                if(GlobalPrefs.getInstance() != null) {
                    // Defaults to true when the preference is missing.
                    boolean servicesRunning = GlobalPrefs.getInstance().getBoolean("sc_services_started", true);
                    Ln.d("fc_mediator", "InstantPresenceSubscribeThread.run() - services running: %b", servicesRunning);
                    if (!servicesRunning) {
                        Ln.d("fc_mediator", "InstantPresenceSubscribeThread.run() - services are not running -> stop this, too");
                        running = false;
                        return;
                    }
                }

                sendSubscribe();

                synchronized(lock){
                    // The 60 s interval gives a 60000 ms wait, which setActive can end early.
                    lock.wait(subscribeIntervalSeconds*1000);
                }

                Ln.d("fc_mediator", "InstantPresenceSubscribeThread.run() - Subscribing for instant presence... done. active: %b - thread: %s", running, Thread.currentThread());
            }
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        finally{
            // Marks the thread stopped on every exit, including interrupts and the preference
            // stop.
            running = false;
        }
    }

    // always replaces the previous subscription dialog with a new one
    private synchronized void sendSubscribe() {

        try {
           
            // Example: with the fixed 60 s interval, 60 + 30 = 90 is below 300, so 330 is
            // requested. An interval of 270 or more would be used as is.
            int sendTime = subscribeIntervalSeconds + 30 >= 300 ? subscribeIntervalSeconds : 330;

            Ln.d("fc_mediator", "InstantPresenceSubscribeThread.sendSubscribe - thread: %s", Thread.currentThread());
            Ln.d("fc_mediator", "InstantPresenceSubscribeThread.sendSubscribe - Dialog is invalid -> create a new one.");
            if (this.dialog != null) {
                try {
                    this.dialog.delete();
                }
                catch (Exception ex) {
                    // A failed delete is only printed. The new subscription is still sent.
                    ex.printStackTrace();
                }
            }
            this.dialog = this.sipHandler.sendSubscribe(sendTime);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }    
    
    // stops the thread; the argument is ignored
    public final void setActive(boolean active) {

        Ln.d("fc_mediator", "InstantPresenceSubscribeThread.setActive() - this: %s, %b", this, false);
        synchronized(lock){
            this.running = false;
            lock.notifyAll();
        }
    }
}
