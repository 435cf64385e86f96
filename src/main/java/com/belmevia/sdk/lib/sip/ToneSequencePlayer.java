/*
 * Plays a chain of tones on a NativeRtpContext from its own thread: run starts the current tone,
 * waits the fixed duration, stops it, then takes the next queued code in FIFO order. Queue access
 * is synchronized on the list, so other threads may call enqueueTone.
 */
package com.belmevia.sdk.lib.sip;

import com.belmevia.lib.android.nativertp.core.NativeRtpContext;

import java.util.LinkedList;

public final class ToneSequencePlayer implements Runnable {
	public ToneSequencePlayer(NativeRtpContext rtpContext, int toneCode, long toneDurationMs) {
		this.rtpContext = rtpContext;
		this.toneCode = toneCode;
		// every tone plays for the given duration
		this.toneDurationMs = toneDurationMs;
		pendingTones = new LinkedList<Integer>();
	}

	public final void enqueueTone(int toneCode) {
		synchronized (pendingTones) {
			pendingTones.addLast(Integer.valueOf(toneCode));
		}
	}

	protected NativeRtpContext rtpContext;
	protected int toneCode;
	protected LinkedList<Integer> pendingTones;
	protected long toneDurationMs;

	@Override
	public final void run() {
		do {
			rtpContext.startToneEvent(toneCode);
			// An interrupt only shortens the wait; the tone is still stopped and the loop
			// continues.
			try {
				Thread.sleep(toneDurationMs);
			} catch (InterruptedException e) {
			}
			rtpContext.stopToneEvent();
			synchronized (pendingTones) {
				// Once the queue is empty, running turns false and the loop ends, so later
				// enqueued tones are not played by this run.
				if (!pendingTones.isEmpty()) {
					Integer intObj = pendingTones.removeFirst();
					toneCode = intObj.intValue();
				} else {
					running = false;
					break;
				}
			}
		} while (true);
	}

	public final boolean isRunning() {
		return running;
	}

	protected boolean running = true;
}
