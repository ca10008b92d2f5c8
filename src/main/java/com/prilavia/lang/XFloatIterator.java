package com.prilavia.lang;

/**
 * An iterator over primitive float values.
 */
public interface XFloatIterator
{
}
