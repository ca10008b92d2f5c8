/*
 * A collection node with queue behavior, adding a reverse iterator and two iterators named
 * reusable, one forward and one reverse.
 */
package com.prilavia.rog;

import java.util.Queue;

public interface IRogQueue<T extends IRogQueueElement> extends IRogCollectionNode<T>, Queue<T>
{
    com.prilavia.lang.XIterator<T> reverseIterator();

    com.prilavia.lang.XIterator<T> reusableIterator();

    com.prilavia.lang.XIterator<T> reusableReverseIterator();
}
