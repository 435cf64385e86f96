/*
 * Thread base that runs internalRun and then, in a finally block, tells the finish listener, even
 * if internalRun throws.
 */
package com.belmevia.sdk.lib.connectivity;

public abstract class FinishNotifyingThread extends Thread {

	private Thread 				_source;
	private ThreadFinishListener _listener;
	
	public FinishNotifyingThread() {}
	
	public FinishNotifyingThread(ThreadFinishListener listener) {
		_source = this;
		_listener = listener;
	}
	
	public void setFinishListener(ThreadFinishListener listener) {
		_listener = listener;
	}
	
	@Override
	public void run() {
		try {
			internalRun();
		} finally {
			if(_listener != null) {
				_listener.onFinished(_source);
				// Clearing the listener means each run notifies it at most once.
				_listener = null;
			}
		}
	}

	protected abstract void internalRun();
}
