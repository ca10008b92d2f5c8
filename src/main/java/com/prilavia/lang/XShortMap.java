package com.prilavia.lang;

/**
 * A map keyed by primitive short values.
 */
public interface XShortMap
{
    /**
     * A short keyed entry of the map.
     */
    interface Entry<T>
    {
    }
}
