package com.prilavia.ods.impl;

import com.prilavia.ods.IStoreBinding;
import com.prilavia.rog.log.RogLog;

/**
 * An event raised by a store's persister about its log.
 */
public abstract class StorePersisterEvent {

	private final IStoreBinding store;
	private final RogLog log;

	StorePersisterEvent(IStoreBinding store, RogLog log) {
		this.store = store;
		this.log = log;
	}

	/**
	 * @return the store, or null when the log is used without one
	 */
	public final IStoreBinding getStore() {
		return store;
	}

	public final RogLog getLog() {
		return log;
	}
}
