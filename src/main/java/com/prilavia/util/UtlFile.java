package com.prilavia.util;

/**
 * File utilities.
 */
public final class UtlFile {

	private UtlFile() {
	}

	/**
	 * @return the file size as {@link UtlUnit#readableBytesSize} gives it
	 */
	public static String readableFileSize(long size) {
		return UtlUnit.readableBytesSize(size);
	}
}
