/*
 * Pairs the failure's exception with the store and log kept by the StorePersisterEvent base;
 * instances come only from create, since the constructor is private.
 */
package com.prilavia.ods.impl;

import com.prilavia.ods.IStoreBinding;
import com.prilavia.rog.log.RogLog;

/**
 * Raised when a log compaction run fails.
 */
public final class StorePersisterCompactionErrorEvent extends StorePersisterEvent {

	private final Exception error;

	private StorePersisterCompactionErrorEvent(IStoreBinding store, RogLog log, Exception error) {
		// The store may be null when the log is used without one.
		super(store, log);
		this.error = error;
	}

	public static StorePersisterCompactionErrorEvent create(IStoreBinding store, RogLog log, Exception error) {
		return new StorePersisterCompactionErrorEvent(store, log, error);
	}

	public Exception getError() {
		return error;
	}
}
