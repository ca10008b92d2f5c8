package com.prilavia.lang;

/**
 * A map keyed by primitive double values.
 */
public interface XDoubleMap
{
    /**
     * A double keyed entry of the map.
     */
    interface Entry<T>
    {
    }
}
