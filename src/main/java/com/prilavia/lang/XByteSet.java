package com.prilavia.lang;

/**
 * A set of primitive byte values.
 */
public interface XByteSet
{
}
