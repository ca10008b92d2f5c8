package com.prilavia.ods;

/**
 * An object held by a store.
 */
public interface IStoreObject
{
    /**
     * Releases the object.
     */
    int dispose();

    boolean getIsReadOnly();
}
