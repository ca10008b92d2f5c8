package com.prilavia.lang;

/**
 * A map keyed by primitive int values.
 */
public interface XIntMap
{
    /**
     * An int keyed entry of the map.
     */
    interface Entry<T>
    {
    }
}
