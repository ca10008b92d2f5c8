package com.prilavia.lang;

/**
 * An iterator over primitive byte values.
 */
public interface XByteIterator
{
}
