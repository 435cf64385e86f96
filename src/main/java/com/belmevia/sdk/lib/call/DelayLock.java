/*
 * Singleton watchdog for outgoing calls. restartWait starts a WaitThread that waits up to
 * timeoutMs (60000 ms) on the lock. That thread hangs up unless signal arrives first or a newer
 * restartWait bumps the generation. signal sets the flag and wakes all waiters.
 */
package com.belmevia.sdk.lib.call;

import com.belmevia.sdk.lib.service.C2CallServiceMediator;

public final class DelayLock {
	
	private static DelayLock 	instance  = new DelayLock();
	private Object 				lock  = new Object();
	private boolean 			signaled = false;
	private long				generation = 0;
	private long				timeoutMs = 60000;

	public final static DelayLock getInstance() {
		return instance;
	}
	
	public DelayLock() {
		this(60000);
	}
		
	private DelayLock(long timeout) {
		
	}
	
	public final void await(long timeout) {
		synchronized (lock) {
			// If a signal has arrived earlier return immediately 
			if(signaled == true)
				return;
			
			try {
				// wait releases the monitor, so signal can enter while a WaitThread waits. The
				// wait also ends when the timeout expires.
				lock.wait(timeout);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public final synchronized void restartWait() {
		// Signalling first wakes any previous WaitThread before the flag is reset.
		signal();
		synchronized (lock) {
			signaled = false;
			generation++;
			final WaitThread t = new WaitThread();
			t.start();
		}
	}
	
	public final synchronized void signal() {
		synchronized (lock) {
			signaled = true;
			lock.notifyAll();
		}
	}
	
	private final class WaitThread extends Thread {
		
		/**
		 * Captured when restartWait constructs the thread, after the increment.
		 */
		private final long gen = generation;
		
		private WaitThread() {
			
		}

		@Override
		public final void run() {
			synchronized (lock) {
				await(timeoutMs );
				// Suppose one thread starts with generation 1 and restartWait then sets generation
				// 2. The first thread wakes and may see signaled false again, but 1 != 2, so only
				// the newest thread can hang up.
				if(!signaled && gen == generation) {
					C2CallServiceMediator.getInstance().hangup();
				}
			}
		}

	}

}
