package com.prilavia.ods.impl;

import com.prilavia.ods.IStoreBinding;
import com.prilavia.rog.log.RogLog;

/**
 * Raised when a log compaction run has switched the log to its compacted file.
 */
public final class StorePersisterCompactionCompletedEvent extends StorePersisterEvent {

	private final long size;
	private final long fileSize;
	private final long newSize;
	private final long newFileSize;

	private StorePersisterCompactionCompletedEvent(IStoreBinding store, RogLog log, long size, long fileSize, long newSize, long newFileSize) {
		super(store, log);
		this.size = size;
		this.fileSize = fileSize;
		this.newSize = newSize;
		this.newFileSize = newFileSize;
	}

	public static StorePersisterCompactionCompletedEvent create(IStoreBinding store, RogLog log, long size, long fileSize, long newSize, long newFileSize) {
		return new StorePersisterCompactionCompletedEvent(store, log, size, fileSize, newSize, newFileSize);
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

	/**
	 * @return the size of the compacted log
	 */
	public long getNewSize() {
		return newSize;
	}

	/**
	 * @return the file size of the compacted log
	 */
	public long getNewFileSize() {
		return newFileSize;
	}
}
