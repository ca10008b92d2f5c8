/*
 * A node that is also a message view and adds no members of its own.
 */
package com.prilavia.rog;

public interface IRogMessage extends IRogNode, com.prilavia.sma.MessageView
{
}
