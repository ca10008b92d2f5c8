package com.prilavia.lang;

/**
 * A map keyed by primitive boolean values.
 */
public interface XBooleanMap
{
    /**
     * A boolean keyed entry of the map.
     */
    interface Entry<T>
    {
    }
}
