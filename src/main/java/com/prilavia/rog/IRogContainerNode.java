/*
 * A node that holds children, which can be added, removed and counted.
 */
package com.prilavia.rog;

public interface IRogContainerNode extends IRogNode
{
    void addChild(final IRogNode c);

    void removeChild(final IRogNode c);

    int getNumChildren();
}
