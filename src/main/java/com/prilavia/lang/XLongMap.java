package com.prilavia.lang;

/**
 * A map keyed by primitive long values.
 */
public interface XLongMap
{
    /**
     * A long keyed entry of the map.
     */
    interface Entry<T>
    {
    }
}
