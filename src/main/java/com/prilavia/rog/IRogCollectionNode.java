package com.prilavia.rog;

/**
 * A collection node.
 *
 * @param <T> the type of the elements in the collection
 */
public interface IRogCollectionNode<T extends IRogCollectionNodeElement> extends IRogContainerNode
{
    
}
