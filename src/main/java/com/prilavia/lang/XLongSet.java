package com.prilavia.lang;

/**
 * A set of primitive long values.
 */
public interface XLongSet
{
}
