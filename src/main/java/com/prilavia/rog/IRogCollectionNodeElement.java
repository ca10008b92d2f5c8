package com.prilavia.rog;

/**
 * Represents an element in a {@link IRogCollectionNode rog collection}
 */
public interface IRogCollectionNodeElement extends IRogNode
{
    /**
     * Sets the FID for the node in a rog collection
     * 
     * @param id the id to set
     */
    void setFid(final long id);

    /**
     * @return the FID of the element in the collection
     */
    long getFid();    
}
