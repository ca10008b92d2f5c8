package com.prilavia.util;

/**
 * Time utilities.
 */
public final class UtlTime {

	private UtlTime() {
	}

	/**
	 * @return a monotonic timestamp in nanoseconds, for measuring elapsed time
	 */
	public static long now() {
		return System.nanoTime();
	}
}
