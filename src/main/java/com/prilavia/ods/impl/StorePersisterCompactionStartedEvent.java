package com.prilavia.ods.impl;

import com.prilavia.ods.IStoreBinding;
import com.prilavia.rog.log.RogLog;

/**
 * Raised when a log compaction run starts.
 */
public final class StorePersisterCompactionStartedEvent extends StorePersisterEvent {

	private final long size;
	private final long fileSize;

	private StorePersisterCompactionStartedEvent(IStoreBinding store, RogLog log, long size, long fileSize) {
		super(store, log);
		this.size = size;
		this.fileSize = fileSize;
	}

	public static StorePersisterCompactionStartedEvent create(IStoreBinding store, RogLog log, long size, long fileSize) {
		return new StorePersisterCompactionStartedEvent(store, log, size, fileSize);
	}

	/**
	 * @return the log size when the run started
	 */
	public long getSize() {
		return size;
	}

	/**
	 * @return the log file size when the run started
	 */
	public long getFileSize() {
		return fileSize;
	}
}
