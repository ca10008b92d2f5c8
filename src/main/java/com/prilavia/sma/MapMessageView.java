package com.prilavia.sma;

/**
 * A view of a message whose fields are held by name.
 */
public interface MapMessageView
{
}
