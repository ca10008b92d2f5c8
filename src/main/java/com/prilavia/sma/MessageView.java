package com.prilavia.sma;

/**
 * A view of a message.
 */
public interface MessageView
{
}
