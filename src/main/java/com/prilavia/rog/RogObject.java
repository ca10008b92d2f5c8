package com.prilavia.rog;

/**
 * Base definition of the RogObject - the store representation of the RogNode.
 */
public abstract class RogObject extends com.prilavia.root.RootObject
{
    /**
     * Every instance takes its config from RogConfig.getConfig, keyed by the nv.rog package name.
     */
    public RogObject()
    {
        super(RogConfig.getConfig());
    }
}
