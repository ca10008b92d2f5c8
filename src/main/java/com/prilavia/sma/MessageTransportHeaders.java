package com.prilavia.sma;

/**
 * The transport headers that travel with a message.
 */
public interface MessageTransportHeaders
{
}
