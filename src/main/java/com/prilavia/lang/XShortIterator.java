package com.prilavia.lang;

/**
 * An iterator over primitive short values.
 */
public interface XShortIterator
{
}
