/*
 * Reads settings from a Properties object and falls back to the given default when the key is
 * absent.
 */
package com.prilavia.util;

import java.util.Properties;

/**
 * Typed property lookups with defaults.
 */
public final class UtlProps {

	private UtlProps() {
	}

	public static String getValue(Properties props, String key, String defaultValue) {
		return props.getProperty(key, defaultValue);
	}

	public static boolean getValue(Properties props, String key, boolean defaultValue) {
		String value = props.getProperty(key);
		// The value is trimmed first, so " true " gives true; any other text gives false.
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}
}
