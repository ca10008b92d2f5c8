package com.prilavia.root;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Root of the configuration tree: one {@link ObjectConfig} per name, kept until it is flushed.
 */
public abstract class RootConfig {

	/**
	 * The configuration of one named package or object.
	 */
	public static final class ObjectConfig {

		private ObjectConfig() {
		}
	}

	private static final Map<String, ObjectConfig> configs = new ConcurrentHashMap<String, ObjectConfig>();

	public static ObjectConfig getObjectConfig(String name) {
		return configs.computeIfAbsent(name, key -> new ObjectConfig());
	}

	/**
	 * Drops the named config, so the next get builds a new one.
	 */
	public static void flushObjectConfig(String name) {
		configs.remove(name);
	}
}
