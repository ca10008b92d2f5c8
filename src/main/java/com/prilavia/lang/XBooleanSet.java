package com.prilavia.lang;

/**
 * A set of primitive boolean values.
 */
public interface XBooleanSet
{
}
