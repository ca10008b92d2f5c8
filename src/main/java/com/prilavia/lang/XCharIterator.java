package com.prilavia.lang;

/**
 * An iterator over primitive char values.
 */
public interface XCharIterator
{
}
