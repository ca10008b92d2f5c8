package com.prilavia.lang;

/**
 * An iterator over primitive boolean values.
 */
public interface XBooleanIterator
{
}
