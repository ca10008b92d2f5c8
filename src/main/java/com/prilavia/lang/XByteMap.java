package com.prilavia.lang;

/**
 * A map keyed by primitive byte values.
 */
public interface XByteMap
{
    /**
     * A byte keyed entry of the map.
     */
    interface Entry<T>
    {
    }
}
