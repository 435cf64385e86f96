/*
 * Process-wide holder of one upload lock and one download lock, both created with the value false;
 * resetLocks sets both back to false whatever their state.
 */
package com.belmevia.sdk.lib.service;

import com.belmevia.sdk.pub.util.SimpleLock;

public final class TransferLocks {
	/* **************************
	 * Singleton
	 * ************************* */
	private final static TransferLocks instance = new TransferLocks();
	/**
	 * Created eagerly with the class, so every caller shares the same two locks.
	 */
	public final static TransferLocks getInstance() {
		return instance;
	}

	private final SimpleLock uploadLock = new SimpleLock(false);
	private final SimpleLock downloadLock = new SimpleLock(false);

	public final SimpleLock getUploadLock() {
		return uploadLock;
	}
	
	public final SimpleLock getDownloadLock() {
		return downloadLock;
	}

	public final void resetLocks() {
		uploadLock.setValue(false);
		downloadLock.setValue(false);
	}

}
