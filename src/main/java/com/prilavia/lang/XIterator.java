package com.prilavia.lang;

/**
 * A reusable iterator over values of type T.
 */
public interface XIterator<T>
{
}
