package com.prilavia.lang;

/**
 * A set of primitive double values.
 */
public interface XDoubleSet
{
}
