package com.prilavia.lang;

/**
 * A set of primitive short values.
 */
public interface XShortSet
{
}
