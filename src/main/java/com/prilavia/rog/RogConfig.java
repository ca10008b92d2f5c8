/*
 * Ties this package to the root configuration under one fixed package name, which is used both to
 * fetch and to flush its object config.
 */
package com.prilavia.rog;

import com.prilavia.root.RootConfig;

public abstract class RogConfig extends RootConfig
{
    public static final String PACKAGE_NAME = "nv.rog";
    
    public static ObjectConfig getConfig()
    {
        return RootConfig.getObjectConfig(PACKAGE_NAME);
    }
    
    public static void flushConfig()
    {
        RootConfig.flushObjectConfig(PACKAGE_NAME);
    }        
}
