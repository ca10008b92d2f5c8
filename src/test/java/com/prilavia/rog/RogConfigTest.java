/*
 * Checks that RogConfig.getConfig returns one shared config object until flushConfig, after which
 * it returns a different one.
 */
package com.prilavia.rog;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.prilavia.root.RootConfig.ObjectConfig;

import org.junit.Test;

public class RogConfigTest {

	@Test
	public void getConfigReturnsTheSameConfigUntilFlushed() {
		ObjectConfig config = RogConfig.getConfig();
		assertSame(config, RogConfig.getConfig());
		RogConfig.flushConfig();
		assertNotSame(config, RogConfig.getConfig());
	}
}
