package com.prilavia.lang;

/**
 * A map keyed by primitive char values.
 */
public interface XCharMap
{
    /**
     * A char keyed entry of the map.
     */
    interface Entry<T>
    {
    }
}
