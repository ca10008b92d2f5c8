package com.prilavia.lang;

/**
 * A set of primitive int values.
 */
public interface XIntSet
{
}
