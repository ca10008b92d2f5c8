package com.prilavia.config;

import com.prilavia.trace.Tracer;

/**
 * Settings read from system properties.
 */
public final class Config {

	private Config() {
	}

	/**
	 * @return the trace level named (in any case) by the system property key, or INFO when unset
	 */
	public static Tracer.Level getTraceLevel(String key) {
		String value = System.getProperty(key);
		return value == null ? Tracer.Level.INFO : Tracer.Level.valueOf(value.trim().toUpperCase());
	}
}
