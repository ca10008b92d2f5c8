package com.prilavia.root;

/**
 * Base of the objects that take their settings from a {@link RootConfig.ObjectConfig}.
 */
public abstract class RootObject {

	protected final RootConfig.ObjectConfig config;

	protected RootObject(RootConfig.ObjectConfig config) {
		this.config = config;
	}
}
