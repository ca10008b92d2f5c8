package com.prilavia.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Throwable utilities.
 */
public final class UtlThrowable {

	private UtlThrowable() {
	}

	/**
	 * @return a line break followed by the stack trace of the throwable, for appending to a message
	 */
	public static String prepareStackTrace(Throwable throwable) {
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		return System.lineSeparator() + writer;
	}
}
