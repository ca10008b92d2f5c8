/*
 * A queue element that also carries an integer position.
 */
package com.prilavia.rog;

public interface IRogListElement extends IRogQueueElement
{
    void setPos(final int pos);

    int getPos();
}
