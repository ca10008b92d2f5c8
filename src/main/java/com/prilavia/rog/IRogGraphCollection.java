package com.prilavia.rog;

/**
 * A collection of RogRootNodes which map to the same (sequency) store.
 */
public interface IRogGraphCollection 
{
    /**
     * @return the persistent store of this graph collection
     */
    com.prilavia.ods.IStoreBinding getInitialStore();

    /**
     * @return current store of this graph collection
     */
    com.prilavia.ods.IStoreBinding getStore();

    /**
     * @param node
     *            the object graph root node to add
     */
    void add(IRogNode node);

    /**
     * @param graphid
     * @return the root node associated with a particular id, or null if none has been registered
     *         with that id.
     */
    IRogRootNode get(final int graphid);

    /**
     * Removes an object graph root node from the collection
     * 
     * @param node
     *            the root node to be removed
     */
    void remove(IRogNode node);
}
