package com.prilavia.lang;

/**
 * A set of primitive char values.
 */
public interface XCharSet
{
}
