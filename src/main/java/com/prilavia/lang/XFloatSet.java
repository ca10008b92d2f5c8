package com.prilavia.lang;

/**
 * A set of primitive float values.
 */
public interface XFloatSet
{
}
