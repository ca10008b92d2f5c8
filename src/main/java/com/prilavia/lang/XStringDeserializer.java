package com.prilavia.lang;

/**
 * Reads XString values from serialized form.
 */
public interface XStringDeserializer
{
}
