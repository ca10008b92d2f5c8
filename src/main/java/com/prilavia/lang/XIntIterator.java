package com.prilavia.lang;

/**
 * An iterator over primitive int values.
 */
public interface XIntIterator
{
}
