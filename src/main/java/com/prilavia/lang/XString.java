package com.prilavia.lang;

/**
 * A mutable, reusable character string.
 */
public interface XString
{
}
