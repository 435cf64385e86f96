/*
 * Lets threads block on a shared boolean: setValue changes it under the object's monitor and wakes
 * every waiter, and each waiter rechecks the flag in a loop until it matches or its deadline
 * passes.
 */
package com.belmevia.sdk.pub.util;

/**
 * A boolean flag that threads can wait on until it becomes true or false. A timeout of 0 or less
 * waits without limit.
 */
public class SimpleLock {
	private boolean _value;

	public SimpleLock() {
		this(false);
	}

	public SimpleLock(boolean value) {
		_value = value;
	}

	public synchronized void setValue(boolean value) {
		_value = value;
		// notifyAll, because waiters may be waiting for opposite values.
		notifyAll();
	}

	public synchronized boolean isTrue() {
		return _value;
	}

	/**
	 * Returns true once the flag is true, false when the timeout passed or the wait was interrupted.
	 */
	public boolean waitUntilTrue(long timeoutMillis) {
		return waitFor(true, timeoutMillis);
	}

	/**
	 * Returns true once the flag is false, false when the timeout passed or the wait was interrupted.
	 */
	public boolean waitUntilFalse(long timeoutMillis) {
		return waitFor(false, timeoutMillis);
	}

	private synchronized boolean waitFor(boolean expected, long timeoutMillis) {
		final long end = System.currentTimeMillis() + timeoutMillis;
		try {
			// The loop rechecks after every wakeup, since the flag may have flipped back before
			// this thread got the monitor.
			while(_value != expected) {
				if(timeoutMillis <= 0) {
					wait();
				}
				else {
					// The remaining time is recomputed each pass, so repeated wakeups never
					// stretch the total wait past end.
					final long left = end - System.currentTimeMillis();
					if(left <= 0) {
						return false;
					}
					wait(left);
				}
			}
		} catch (InterruptedException e) {
			return _value == expected;
		}
		return true;
	}
}
