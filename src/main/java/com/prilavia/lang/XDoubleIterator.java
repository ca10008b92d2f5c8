package com.prilavia.lang;

/**
 * An iterator over primitive double values.
 */
public interface XDoubleIterator
{
}
