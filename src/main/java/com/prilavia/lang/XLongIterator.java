package com.prilavia.lang;

/**
 * An iterator over primitive long values.
 */
public interface XLongIterator
{
}
