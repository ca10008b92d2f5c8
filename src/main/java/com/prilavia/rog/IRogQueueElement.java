/*
 * A collection element that also carries an integer vpos value.
 */
package com.prilavia.rog;

public interface IRogQueueElement extends IRogCollectionNodeElement
{
    void setVpos(final int vpos);

    int getVpos();
}
