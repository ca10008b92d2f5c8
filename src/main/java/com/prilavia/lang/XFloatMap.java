package com.prilavia.lang;

/**
 * A map keyed by primitive float values.
 */
public interface XFloatMap
{
    /**
     * A float keyed entry of the map.
     */
    interface Entry<T>
    {
    }
}
